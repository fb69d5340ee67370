/*
 * Shows the bookshelf: a recommended book from the app's init data, this week's reading minutes,
 * and the shelf books in a list or three-column grid, or an empty layout when there are none.
 * Books come from the app-wide shelf list when it has entries, and otherwise from database shelf
 * records for the current user. They reach the adapter together with a shared newest-first
 * comparator. EventBus events drive edit mode (enter, leave, select-all, delete, button labels)
 * and incremental shelf changes, which are computed on the executor and applied through a
 * main-looper handler. Entering and leaving edit mode swap the two title bars, slide the bottom
 * delete bar with animations, and notify a ShelfListener activity.
 */
package com.yr.cdread.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.coder.mario.android.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.adapter.ShelfAdapter;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.CollectionEvent;
import com.yr.cdread.bean.event.EditModeEvent;
import com.yr.cdread.bean.event.PagerControlEvent;
import com.yr.cdread.bean.event.ReadTimeUpdateEvent;
import com.yr.cdread.bean.result.InitDataResult;
import com.yr.cdread.helper.GuideDialogHelper;
import com.yr.cdread.dao.ShelfRecordInfoDao;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.bean.ShelfRecordInfo;
import com.yr.cdread.pop.IndexMorePop;
import com.yr.corelib.util.Result;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class ShelfFragment extends BaseFragment implements OnBackPressListener {


    private ShelfAdapter shelfAdapter;

    /**
     * Created lazily by getTimeComparator and reused for every sort, so setBooks, addBooks and
     * Collections.sort all receive the same ordering.
     */
    private BookTimeComparator timeComparator;

    /**
     * Bound to the main looper so results built on the executor thread in onReceiveCollectionEvent
     * are applied to the adapter and views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.layout_empty)
    ViewGroup emptyLayout;

    @BindView(R.id.title_layout_block_b)
    protected LinearLayout mTitleLayoutBlockB;

    @BindView(R.id.title_layout_block_t)
    protected RelativeLayout mTitleLayoutBlockT;


    // 编辑模式头部
    @BindView(R.id.title_layout_block_b_btn_l)
    protected TextView mBlockBBtnL;
    @BindView(R.id.title_layout_block_b_btn_r)
    protected TextView mBlockBBtnR;


    @BindView(R.id.bottom_layout_delete)
    protected ViewGroup bottomDeleteLayout;

    @BindView(R.id.bottom_btn_delete)
    protected TextView tvBottomDelete;

    @BindView(R.id.top_book_layout)
    RelativeLayout topBookLayout;

    @BindView(R.id.top_book_name)
    TextView topBookName;

    @BindView(R.id.top_book_desc)
    TextView topBookDesc;

    @BindView(R.id.top_book_imag)
    ImageView topBookImag;

    @BindView(R.id.readed_time_tv)
    TextView readedTimeTv;

    /**
     * Set by refreshTopBook; hideEditBar reads it so leaving edit mode brings the recommendation
     * back only when one was shown before.
     */
    private boolean hasTopBook = false;

    private Fragment shelfGroupFragment;

    private Fragment shelfEditFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate; the bus holds a reference to each registered
        // subscriber, so without this the destroyed fragment would keep receiving events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }





    @Override
    protected void loadData() {
        // onBeforeRefresh is an empty hook that runs before any data is read; subclasses can
        // override it.
        onBeforeRefresh();
        refreshTopBook();
    }

    protected void onBeforeRefresh() {

    }


    /**
     * 刷新推荐书
     */
    protected void refreshTopBook() {

        // Reading minutes are refreshed first because they do not depend on init data.
        updateReadTime();
        InitDataResult initDataResult = AppContext.getInstance().getInitDataResult();
        // Only the first recommended book is shown; a null result, a null list or an empty list
        // hides the block.
        if (initDataResult != null && initDataResult.getShelfRecommendBooks() != null
                && initDataResult.getShelfRecommendBooks().size() > 0) {
            hasTopBook = true;
            topBookLayout.setVisibility(View.VISIBLE);
            BookInfo bookInfo = initDataResult.getShelfRecommendBooks().get(0);
            // A null name or description becomes an empty string rather than passing null to
            // setText.
            topBookName.setText(bookInfo.getName() == null ? "" : bookInfo.getName());
            topBookDesc.setText(bookInfo.getDescription() == null ? "" : bookInfo.getDescription());

            // The loading cover serves as both placeholder and error image, so a failed load looks
            // the same as one still in progress.
            RequestOptions rOptions  = new RequestOptions()
                    .placeholder(R.drawable.qy_drawable_book_cover_loading)
                    .error(R.drawable.qy_drawable_book_cover_loading);

            Glide.with(getContext()).load(bookInfo.getCover()).apply(rOptions)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(topBookImag);

            // Logs the analytics event, then opens the detail page for the book captured above.
            topBookLayout.setOnClickListener(v -> {
                MobclickAgent.onEvent(mContext,"bookshelf_recommend_click");
                GuideDialogHelper.openBookDetail(mActivity, bookInfo);
            });
        }else {
            // 隐藏 推荐
            hasTopBook = false;
            topBookLayout.setVisibility(View.GONE);
        }

        // 加载书籍
        loadShelfBooks();
    }

    @SuppressWarnings("unchecked")
    private void loadShelfBooks() {

        List<BookInfo> shelfBooks = new LinkedList<>();
        // The app-wide shelf list wins when it has entries; the database is read only when that
        // list is empty.
        if (AppContext.getInstance().getShelfBookList().isEmpty()) {
            QueryBuilder<ShelfRecordInfo> builder = AppContext.getInstance().getDaoSession().getShelfRecordInfoDao()
                    .queryBuilder();
            List<ShelfRecordInfo> recordList = new LinkedList<>();

            // Falls back to uid 0 when the user-info lookup yields no value, so shelf records
            // stored under uid 0 are loaded in that case.
            int uid = Result.from(() -> AppContext.getInstance().getUserInfo().getuId())
                    .getOrElse(0);
            List<ShelfRecordInfo> shelf = builder.where(ShelfRecordInfoDao.Properties.Uid.eq(uid)).orderAsc(ShelfRecordInfoDao.Properties.Time).list();
            if (shelf != null && !shelf.isEmpty()) {
                // Records arrive oldest first, so putting them by book id keeps the record with
                // the latest time for each book. For example, records (A,100), (B,150), (A,200)
                // leave A→200 and B→150. The TreeMap then yields them in book id order, not time
                // order.
                Map<String, ShelfRecordInfo> recordMap = new TreeMap<>();
                for (ShelfRecordInfo recordInfo : shelf) {
                    recordMap.put(recordInfo.getBookId(), recordInfo);
                }
                recordList.addAll(recordMap.values());
            }
            // With no records the method returns before setBooks, so the adapter keeps whatever
            // list it already had.
            if (recordList.size() <= 0){
                // 显示空页面
                showEmptyView();
                return;
            }
            for (ShelfRecordInfo recordInfo : recordList) {
                // Records without a linked book are skipped; the record's time is copied onto the
                // book so the comparator sorts by the record's time.
                BookInfoDatabase bookInfoDatabase = recordInfo.getBookInfo();
                if (bookInfoDatabase != null) {
                    bookInfoDatabase.setTime(recordInfo.getTime());
                    BookInfo bookInfo = BookInfo.parse(bookInfoDatabase);
                    // Read history is looked up by the book's database id and may be null when
                    // none is stored.
                    bookInfo.setReadHistory(AppContext.getInstance().getDaoSession().getReadHistoryDao().load(bookInfoDatabase.getId()));
                    shelfBooks.add(bookInfo);
                }
            }
        } else {
            // The list's own BookInfo objects are added, so the read history set below is also
            // written onto the app-wide entries.
            shelfBooks.addAll(AppContext.getInstance().getShelfBookList());
            for (BookInfo bookInfo : shelfBooks) {
                bookInfo.setReadHistory(AppContext.getInstance().getDaoSession().getReadHistoryDao().load(bookInfo.getId()));
            }
        }
        // Both branches end here, passing along the comparator that orders books newest first.
        getShelfAdapter().setBooks(shelfBooks, getTimeComparator());

        // The list can still be empty here when every record lacked a linked book.
        if (shelfBooks.size() <= 0) {
            showEmptyView();
        } else {
            showBookList();
        }

    }

    /**
     * A raw Comparator, which is why loadShelfBooks carries the unchecked suppression; it orders
     * books by descending time.
     */
    private class BookTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((BookInfo) o1, (BookInfo) o2);
        }


        /**
         * Compares o2 against o1, which reverses the natural order: o1 at 200 and o2 at 100 gives
         * -1, so the newer book comes first. A null on either side compares as equal.
         */
        public int compareByTime(BookInfo o1, BookInfo o2) {

            if (o1 != null && o2 != null){
                long thisValue = o2.getTime();
                long anotherValue = o1.getTime();
                return (thisValue < anotherValue ? -1 : (thisValue == anotherValue ? 0 : 1));
            }

            return 0;
        }
    }

    @OnClick(R.id.title_layout_search)
    public void onTitleLayoutSearchClicked(View view) {
        MobclickAgent.onEvent(mContext,"bookshelf_search_click");
        GuideDialogHelper.openSearch(getContext());
    }


    @OnClick(R.id.title_layout_more)
    public void onTitleLayoutMoreClicked(View view) {
        IndexMorePop indexMorePop = new IndexMorePop(getContext());
        // The negative y offset moves the popup up by the pop_move dimension.
        indexMorePop.showAsDropDown(view, 0, -(int)getContext().getResources().getDimension(R.dimen.pop_move));

        indexMorePop.setOnManageClickListener(() -> {
            openBookManage();
        });
        indexMorePop.setOnHistoryClickListener(() -> {
            GuideDialogHelper.openReadHistory(getActivity());
        });
        // true selects mode 1 with a vertical LinearLayoutManager, and false selects mode 0 with a
        // three-column grid. The adapter mode and the layout manager change together, then every
        // item is rebound.
        indexMorePop.setOnShowModeChangeListener((value) -> {
            getShelfAdapter().setShowMode(value ? 1 : 0);
            mRecyclerView.setLayoutManager(value ?
                    new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) :
                    new GridLayoutManager(getActivity(), 3));
            getShelfAdapter().notifyDataSetChanged();
        });

        indexMorePop.setOnEditClickListener(() -> {
            showEditBar();
        });
    }

    @OnClick(R.id.title_layout_block_b_btn_l)
    public void onBlockBBtnLClicked(View view) {
        // Posts 290 instead of toggling directly, so select-all goes through
        // onReceiveEditModeEvent like events from elsewhere.
        EditModeEvent event =  new EditModeEvent();
        event.setAction(290);
        EventBus.getDefault().post(event);


    }

    @OnClick(R.id.title_layout_block_b_btn_r)
    public void onBlockBBtnRClicked(View view) {
        // Posting 288 makes onReceiveEditModeEvent call hideEditBar.
        EditModeEvent event = new EditModeEvent();
        event.setAction(288);
        EventBus.getDefault().post(event);
    }

    @OnClick(R.id.bottom_btn_delete)
    public void onEditModeDeletedClicked(View view) {
        // Calls the adapter directly, while the edit layer's bar reaches the same deleteSelected
        // through event 305.
        getShelfAdapter().deleteSelected();
    }

    @OnClick(R.id.pager_skip_btn)
    void onToMallClicked(){
        PagerControlEvent event = new PagerControlEvent();
        // Posts a PagerControlEvent with action 281 for another subscriber; the fragment itself
        // does nothing more.
        event.setAction(281);
        EventBus.getDefault().post(event);
    }


    /*
     * 事件处理
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEditModeEvent(EditModeEvent event) {
        if (event ==  null) return;

        // Action codes handled: 289 enters edit mode, 288 leaves it, 290 toggles select-all and
        // 305 deletes the selected books. 321 and 320 only relabel the select button and refresh
        // the delete count.
        if (289 == event.getAction()) {

            showEditBar();

        }  else if(288 == event.getAction()){
            hideEditBar();
        } else if (290 == event.getAction()) {
            // 全选
            getShelfAdapter().toggleSelectAll();

        } else if (305 == event.getAction()) {
            // 删除
            getShelfAdapter().deleteSelected();

        } else if (321 == event.getAction()) {

            mBlockBBtnL.setText("全选");
            // With three books selected the button reads 删除（3本）; with none selected it reads 删除.
            tvBottomDelete.setText(getShelfAdapter().getSelectedBooks().isEmpty() ?
                    "删除" : "删除（" + getShelfAdapter().getSelectedBooks().size() + "本）");

        } else if (320 == event.getAction()) {

            mBlockBBtnL.setText("取消全选");
            tvBottomDelete.setText(getShelfAdapter().getSelectedBooks().isEmpty() ?
                    "删除" : "删除（" + getShelfAdapter().getSelectedBooks().size() + "本）");

        }
    }

    /**
     * 处理书架收藏事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCollectionEvent(CollectionEvent event) {
        if (event == null) return;
        // 291 rebuilds the shelf: the adapter list is cleared first, so loadShelfBooks starts from
        // empty. If that method returns early because there are no records, the cleared list stays
        // and the empty view is shown.
        if (291 == event.getAction()) {
            getShelfAdapter().getBooks().clear();
            loadShelfBooks();
            // 重新加载书籍
            getShelfAdapter().notifyDataSetChanged();
        } else {
            // Other actions carry the affected books as a serializable list under the key set; a
            // null or empty list means there is nothing to do.
            Bundle bundle = event.getBundle();

            if (bundle == null) return;

            @SuppressWarnings("unchecked")
            List<BookInfo> bookSets = (List<BookInfo>)bundle.getSerializable("set");
            if (bookSets == null || bookSets.isEmpty()) return;

            // Copied on the UI thread so the executor task reads a list that the adapter cannot
            // change underneath it.
            List<BookInfo> adapterBooks = new ArrayList<>(getShelfAdapter().getBooks());
            AppContext.getInstance().getExecutor().submit(() -> {
                Map<String, BookInfo> shelfBooks = new TreeMap<>();
                // Snapshot of the adapter list, taken on the UI thread, indexed by book id here.
                // Null entries are skipped; for a repeated id the last entry wins.
                for (BookInfo bookInfo : adapterBooks) {
                    if (bookInfo != null) shelfBooks.put(bookInfo.getId(),  bookInfo);
                }
                // 288 adds books: the read-history lookups run here on the executor thread, and
                // only the adapter change is posted.
                if (288 == event.getAction()) {

                    List<BookInfo> newBooks =new ArrayList<>();

                    for (BookInfo bookInfo : bookSets) {
                        // Null entries and books already on the shelf by id are skipped, so adding
                        // a book twice has no effect.
                        if (bookInfo != null && !shelfBooks.containsKey(bookInfo.getId())) {
                            bookInfo.setReadHistory(AppContext.getInstance().getDaoSession().getReadHistoryDao().load(bookInfo.getId()));
                            newBooks.add(bookInfo);
                        }
                    }
                    if (!newBooks.isEmpty()) {
                        handler.post(() -> {
                            // New books are inserted at position 0 along with the time comparator;
                            // the size check that follows picks the list or the empty view.
                            getShelfAdapter().addBooks(newBooks, 0, getTimeComparator());
                            if (getShelfAdapter().getBooks().size() > 0) {
                                showBookList();
                            } else {
                                showEmptyView();
                            }
                        });
                    }

                } else if (289 == event.getAction()) {

                    // 289 removes books: the snapshot's instance is passed to removeBook rather
                    // than the event's copy, so removal targets the adapter's own object.
                    handler.post(() -> {
                        for (BookInfo bookInfo : bookSets) {
                            if (bookInfo != null && shelfBooks.containsKey(bookInfo.getId())) {
                                getShelfAdapter().removeBook(shelfBooks.get(bookInfo.getId()));
                            }
                        }
                        if (getShelfAdapter().getBooks().size() > 0) {
                            showBookList();
                        } else {
                            showEmptyView();
                        }

                        // If edit mode is still on after the removal, 288 is posted so the edit
                        // bars come down through the normal event path.
                        if (getShelfAdapter().isEditMode()){
                            EditModeEvent exitEditEvent = new EditModeEvent();
                            exitEditEvent.setAction(288);
                            EventBus.getDefault().post(exitEditEvent);
                        }

                    });

                } else if (290 == event.getAction()) {

                    // 290 updates books in place: time and read history are copied onto the
                    // shelf's own instances, then the adapter list is re-sorted newest first and
                    // fully rebound.
                    handler.post(() -> {
                        for (BookInfo bookInfo : bookSets) {
                            if (bookInfo != null && shelfBooks.containsKey(bookInfo.getId())) {
                                BookInfo hasBook = shelfBooks.get(bookInfo.getId());
                                hasBook.setTime(bookInfo.getTime());
                                hasBook.setReadHistory(AppContext.getInstance().getDaoSession().getReadHistoryDao().load(bookInfo.getId()));
                            }
                        }
                        Collections.sort(getShelfAdapter().getBooks(), getTimeComparator());

                        getShelfAdapter().notifyDataSetChanged();
                    });
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleReadTimeUpdate(ReadTimeUpdateEvent event){
        updateReadTime();
    }

    private void updateReadTime(){
        // Both stored values are in milliseconds; the week's read time counts as zero once its
        // last update falls before this week's start.
        long last_update_read_time = AppContext.getLong("last_update_read_time_key",0);
        long week_read_time = AppContext.getLong("week_read_time_key",0);

        if (getWeekStartTime() > last_update_read_time){
            week_read_time = 0;
        }

        // Converts milliseconds to minutes, rounding up: 90,000 ms gives 1 with a remainder, so 2;
        // 120,000 ms gives exactly 2; 0 stays 0.
        long time =  week_read_time % (1000 * 60) == 0 ? week_read_time / (1000 * 60) : week_read_time / (1000 * 60) + 1;

        readedTimeTv.setText(String.valueOf(time));
    }

    private long getWeekStartTime(){
        Calendar cd = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; weeks here start on Monday.
        int dayWeek = cd.get(Calendar.DAY_OF_WEEK);
        if (dayWeek == Calendar.SUNDAY) {
            // Sunday is treated as day 8 so that it belongs to the week begun the previous Monday:
            // MONDAY(2) - 8 = -6 days. On a Wednesday (4) the shift is -2 days.
            dayWeek = 8;
        }
        cd.add(Calendar.DATE, Calendar.MONDAY - dayWeek);
        // The time fields are zeroed so the result is Monday 00:00:00.000 in the default time
        // zone, returned as epoch milliseconds.
        cd.set(Calendar.HOUR_OF_DAY, 0);
        cd.set(Calendar.MINUTE, 0);
        cd.set(Calendar.SECOND, 0);
        cd.set(Calendar.MILLISECOND, 0);
        //所在周开始日期
        return  cd.getTime().getTime();

    }



    private BookTimeComparator getTimeComparator() {
        if (timeComparator == null) {
            timeComparator = new BookTimeComparator();
        }
        return timeComparator;
    }

    // 进入编辑模式
    private void showEditBar() {

        // The adapter enters edit mode before any animation starts.
        getShelfAdapter().enterEditMode();

        // 52 dp is how far every bar here travels; the edit layer's bar uses the same minimum
        // height.
        int offset = DensityUtils.dp2px(getContext(),52);
        ObjectAnimator backAnimatorL = new ObjectAnimator();
        backAnimatorL.setProperty(View.TRANSLATION_Y);
        backAnimatorL.setFloatValues(0,0 - offset);
        backAnimatorL.setTarget(mTitleLayoutBlockT);

        ObjectAnimator backAnimatorR = new ObjectAnimator();
        backAnimatorR.setProperty(View.TRANSLATION_Y);
        backAnimatorR.setFloatValues(0 - offset,0);
        backAnimatorR.setTarget(mTitleLayoutBlockB);

        ObjectAnimator backAnimatorBottom = new ObjectAnimator();
        backAnimatorBottom.setProperty(View.TRANSLATION_Y);
        backAnimatorBottom.setFloatValues(offset,0);
        backAnimatorBottom.setTarget(bottomDeleteLayout);


        AnimatorSet animator = new AnimatorSet();
        // The top bar slides up out of view first. Then the edit bar drops in from above while the
        // delete bar rises from below, each taking 320 ms.
        animator.play(backAnimatorR).with(backAnimatorBottom).after(backAnimatorL);
        animator.setDuration(320);
        animator.start();

        // 隐藏推荐阅读
        topBookLayout.setVisibility(View.GONE);

        // Only an activity implementing ShelfListener is told; any other host just sees the
        // animation.
        if (getActivity() instanceof ShelfListener) {
            ((ShelfListener) getActivity()).showShelfEditLayer();
        }
    }

    // 退出编辑模式
    private void hideEditBar() {

        getShelfAdapter().exitEditMode();

        int offset = DensityUtils.dp2px(getContext(),52);
        ObjectAnimator backAnimatorR = new ObjectAnimator();
        backAnimatorR.setProperty(View.TRANSLATION_Y);
        backAnimatorR.setFloatValues(0,0 - offset);
        backAnimatorR.setTarget(mTitleLayoutBlockB);

        // The top bar's return starts 320 ms later via postDelayed, so it comes back only after
        // the edit and delete bars have slid away.
        ObjectAnimator backAnimatorLy = new ObjectAnimator();
        backAnimatorLy.setProperty(View.TRANSLATION_Y);
        backAnimatorLy.setFloatValues(0 - offset,0);
        backAnimatorLy.setTarget(mTitleLayoutBlockT);
        backAnimatorLy.setDuration(320);
        mTitleLayoutBlockT.postDelayed(backAnimatorLy::start,320);


        ObjectAnimator backAnimatorL = new ObjectAnimator();
        backAnimatorL .setProperty(View.TRANSLATION_Y);
        backAnimatorL .setFloatValues(0,offset);
        backAnimatorL.setTarget(bottomDeleteLayout);


        // 同时播放
        AnimatorSet animator = new AnimatorSet();
        // The edit bar moving up and the delete bar moving down run together.
        animator.play(backAnimatorR).with(backAnimatorL);
        animator.setDuration(320);
        animator.start();

        // The recommendation reappears only when refreshTopBook had one to show.
        if (hasTopBook) {
            topBookLayout.setVisibility(View.VISIBLE);
        }

        if (getActivity() instanceof ShelfListener) {
            ((ShelfListener) getActivity()).hideShelfEditLayer();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_shelf;
    }

    /**
     * 初始化
     */
    public ShelfAdapter getShelfAdapter() {

        // Created lazily with this fragment; every caller shares the one adapter.
        if (shelfAdapter == null) shelfAdapter = new ShelfAdapter(this);

        return shelfAdapter;
    }

    /**
     * 显示列表
     */
    protected void showBookList() {
        // 初始化列表
        if (mRecyclerView.getAdapter() == null) {
            // The layout manager and adapter are attached only on the first call; later calls just
            // switch visibility. The initial mode comes from the shelf_show_mode_is_list
            // preference and defaults to grid.
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setLayoutManager(AppContext.getBoolean("shelf_show_mode_is_list", false) ?
                    new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) :
                    new GridLayoutManager(getContext(), 3));
            mRecyclerView.setAdapter(getShelfAdapter());
        }
        emptyLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示空布局
     */
    private void showEmptyView() {

        // Edit mode is left first, so an emptied shelf never keeps its edit bars showing.
        exitEditMode();
        emptyLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }


    /**
     * 打开书籍管理
     */
    private void openBookManage() {
        GuideDialogHelper.openBookManager(getActivity());
    }


    /** Leaves edit mode: the bars slide out and the activity's edit layer is told. */
    public void exitEditMode() {
        // The guard keeps hideEditBar from replaying its slide animations when edit mode is
        // already off.
        if (getShelfAdapter().isEditMode()) {
            hideEditBar();
        }
    }

    /** The group panel's content; nothing in the app opens a group, so it is a plain fragment. */
    public Fragment getShelfGroupFragment() {
        if (shelfGroupFragment == null) shelfGroupFragment = new Fragment();
        return shelfGroupFragment;
    }

    /** The content of the activity's edit layer: a delete bar. */
    public Fragment getShelfEditFragment() {
        // Created lazily; the same instance is returned on every call.
        if (shelfEditFragment == null) shelfEditFragment = new ShelfEditFragment();
        return shelfEditFragment;
    }

    /** The edit layer's delete bar: posts EditModeEvent 305, on which the shelf deletes the selected books. */
    public static class ShelfEditFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Built in code rather than inflated: a centred white-on-red label at least 52 dp
            // tall.
            TextView bar = new TextView(inflater.getContext());
            bar.setText(R.string.shelf_edit_delete);
            bar.setBackgroundColor(0xFFE64340);
            bar.setTextColor(Color.WHITE);
            bar.setGravity(Gravity.CENTER);
            bar.setMinHeight(DensityUtils.dp2px(inflater.getContext(), 52));
            bar.setOnClickListener(v -> {
                EditModeEvent event = new EditModeEvent();
                event.setAction(305);
                EventBus.getDefault().post(event);
            });
            return bar;
        }
    }

    /** The activity that shows the shelf's edit layer; told when edit mode is entered and left. */
    public interface ShelfListener {
        void showShelfEditLayer();

        void hideShelfEditLayer();
    }

    @Override
    public boolean handleBackPressed() {
        // In edit mode a back press leaves edit mode and returns false; otherwise nothing else
        // happens and true is returned.
        boolean needed = getShelfAdapter().isEditMode();
        if (needed) {
            hideEditBar();
        }
        return !needed;
    }
}
