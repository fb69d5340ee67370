/*
 * Runs the book reading screen. It takes the book from the launching intent, loads its chapter
 * list and chapter text from the local cache or the book service, decrypts and formats the text,
 * and hands paged chapters to a PagePresenter for display. Two state machines drive the flow. The
 * main one goes from base-info checks through chapter-list and chapter loading into reading, and
 * turns aside into chapter-buy, book-buy, VIP or recharge flows when a chapter is locked. The menu
 * one decides whether the reading menu, the table-of-contents drawer or an ad overlay is showing.
 * Fields such as currentChapterIndex, chapters and boughtChapterIds are written from UI callbacks,
 * network callbacks and background executor tasks.
 */
package com.yr.cdread.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.qy.encrypt.ContentDecryptor;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.adapter.TocAdapter;
import com.yr.corelib.bean.BaseResult;
import com.yr.cdread.bean.BookMark;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.ChapterPayResult;
import com.yr.cdread.bean.ChapterPrice;
import com.yr.cdread.bean.CommonADConfig;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.NetShelfBook;
import com.yr.cdread.bean.ReportChapterInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.data.RushedInfo;
import com.yr.cdread.bean.event.BoughtBookListEvent;
import com.yr.cdread.bean.event.ReadTimeUpdateEvent;
import com.yr.cdread.bean.response.NovelResponse;
import com.yr.cdread.bean.result.NovelInfoResult;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.bean.PurchaseRecord;
import com.yr.cdread.dao.bean.ReadHistory;
import com.yr.cdread.dao.bean.ShelfRecordInfo;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.dao.helper.BookInfoModel;
import com.yr.cdread.listener.ReaderADClickListener;
import com.yr.cdread.listener.ShareListenerBuilder;
import com.yr.cdread.manager.ApiManager;
import com.yr.cdread.manager.BookMarkManager;
import com.yr.cdread.manager.ChapterCacheManager;
import com.yr.cdread.manager.Navigator;
import com.yr.cdread.net.EmptySingleObserver;
import com.yr.cdread.net.NetRequestCallback;
import com.yr.cdread.pop.BookMarkPopup;
import com.yr.cdread.pop.ConfirmPopup;
import com.yr.cdread.pop.SharePopup;
import com.yr.cdread.utils.AppInfoUtils;
import com.yr.cdread.utils.ContentFormatter;
import com.yr.cdread.utils.FileUtil;
import com.yr.cdread.utils.ScreenUtil;
import com.yr.cdread.utils.ToastUtil;
import com.yr.cdread.utils.gesture.GestureListenerBuilder;
import com.yr.cdread.utils.statemachine.Signal;
import com.yr.cdread.utils.statemachine.State;
import com.yr.cdread.utils.statemachine.StateMachine;
import com.yr.cdread.widget.ReaderPayInfoView;
import com.yr.common.ad.ADPosition;
import com.yr.common.ad.ADPresenter;
import com.yr.common.ad.ADType;
import com.yr.common.ad.facade.ADFacade;
import com.yr.common.ad.strategy.ADStrategyFactory;
import com.yr.corelib.listener.SimpleAnimationListener;
import com.yr.corelib.listener.SimpleDrawerListener;
import com.yr.corelib.util.JsonUtil;
import com.yr.corelib.util.OptionalValue;
import com.yr.corelib.util.Result;
import com.yr.corelib.util.function.Callback;
import com.yr.readerlibrary.ReaderConfig;
import com.yr.readerlibrary.db.BookList;
import com.yr.readerlibrary.dialog.SettingsPopup;
import com.yr.readerlibrary.util.BrightnessUtil;
import com.yr.readerlibrary.util.PageChapter;
import com.yr.readerlibrary.util.PageInfo;
import com.yr.readerlibrary.util.PagePresenter;
import com.yr.readerlibrary.view.PageWidget;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 阅读
 */

public class SMReaderActivity extends BaseActivity {

    /**
     * Created in init from the page widget and used by nearly every callback below; it owns the
     * current chapter, page index and read progress that the rest of the screen queries.
     */
    private PagePresenter pagePresenter;                //分页对象

    @BindView(R.id.rl_shade)
    ViewGroup shadeLayout;
    @BindView(R.id.trans_layout)
    ViewGroup transLayout;

    @BindView(R.id.appbar)
    ViewGroup appbarLayout;

    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.icon_back)
    ImageView iconBack;
    @BindView(R.id.tv_head_title)
    TextView tvHeadTitle;
    @BindView(R.id.tv_vip_free)
    TextView tvVipFree;

    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @BindView(R.id.tv_dayornight)
    TextView tvNightPattern;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.tv_directory)
    TextView tvDirectory;
    @BindView(R.id.tv_mark)
    TextView tvMark;

    /**
     * Set the first time a swipe-closable ad is requested, so the swipe hint image appears only
     * for the first such ad on this screen.
     */
    private boolean slideHintShown;

    /**
     * Built lazily by requestReaderAd only when the ad close type is 2. Touch dispatch feeds it
     * only while the shade layer is visible.
     */
    private GestureDetector gestureDetector;
    private SettingsPopup settingsPopup;
    private BookMarkPopup bookMarkPopup;

    //目录界面
    @BindView(R.id.layout_drawer)
    DrawerLayout drawerLayout;
    @BindView(R.id.layout_directory)
    ViewGroup directoryLayout;
    @BindView(R.id.tv_title)
    TextView tvTocHead;
    @BindView(R.id.tv_dic_count)
    TextView tvDicCount;
    @BindView(R.id.iv_dic_back)
    ImageView ivDicBack;
    @BindView(R.id.lv_toc_list)
    ListView lvTocList;
    /**
     * Stays null until the chapter list has loaded and initTocAdapter runs, which is why the
     * drawer, sort toggle and theme code all check it for null first.
     */
    private TocAdapter tocAdapter;

    @BindView(R.id.rl_ad)
    ViewGroup adLayout;
    @BindView(R.id.layout_gdt)
    ViewGroup gdtLayout;
    @BindView(R.id.layout_tt)
    ViewGroup ttLayout;
    @BindView(R.id.layout_yr_ad)
    ViewGroup yrADLayout;
    @BindView(R.id.iv_ad_slide)
    ImageView ivAdSlide;

    @BindView(R.id.iv_close_ad_yr ) ImageView ivCloseAdYR ;
    @BindView(R.id.iv_close_ad)
    ImageView ivCloseAd;
    @BindView(R.id.layout_extra_info)
    ViewGroup extraInfoLayout;
    @BindView(R.id.pay_info_view)
    ReaderPayInfoView payInfoView;

    @BindView(R.id.layout_empty_content)
    ViewGroup emptyLayout;
    @BindView(R.id.tv_try_again)
    TextView tvTryAgain;

    /**
     * May be null for local files or before a config fetch. It is replaced from AppContext in
     * loadConfig and onActivityResult, and by EventBus user-info events.
     */
    private UserInfo userInfo;
    private BookInfo bookInfo;
    /**
     * Set to -1 in init. Each chapter change, and each loadChapterContent call that opens a new
     * chapter or chapter 0, adds one. The total is sent as the read count when the screen is left.
     */
    private int pageChangeCount;
    private PopupWindow addShelfPopup;
    /**
     * Time of the last flush of reading time into weekReadTime, in milliseconds. onResume resets
     * it to now so that time spent paused is not counted.
     */
    private long lastUpdateReadTime;
    private long weekReadTime;
    /**
     * True only between onResume and onPause; the minute tick adds reading time only while this is
     * set.
     */
    private boolean isReading;

    /**
     * Character offset handed to openChapter for the next chapter opened. Bookmarks and saved
     * positions are stored one lower, so they are read back with +1. readState clears it to 0 once
     * a chapter shows.
     */
    private int chapterStartPos = 0;            //新进入阅读界面时 设置起始页

    /**
     * Set after a purchase result comes back from another screen, so that onDestroy posts the
     * refreshed userInfo on EventBus.
     */
    private boolean needSyncUser = false;
    /**
     * Guards the local purchase-record read so the database is queried at most once for each
     * screen instance.
     */
    private boolean purchaseRecordsLoaded = false;    //购买记录加载成功
    private boolean purchaseChecked = false;          //购买状态已确认 并同步至最新用户信息
    /**
     * Zero-based. The chapter cache, bookmarks and read position all use this value plus one.
     */
    private int currentChapterIndex = 0;              //第几章节

    /**
     * Chapters in the order the source returned them. Never re-sorted, so its index matches
     * chapterPages and the presenter's chapter index. A Vector because the background executor
     * fills it while the UI reads it.
     */
    private final List<ChapterInfo> chapters = new Vector<>();                  //章节列表
    /**
     * Same chapters as the chapters list, but reordered by the table-of-contents sort toggle. It
     * backs only the drawer list and its positions.
     */
    private final List<ChapterInfo> chapterList = new ArrayList<>();            //章节列表
    /**
     * One PageChapter for each chapter, created by PageChapter.fill with chapterLoader as the lazy
     * content loader, indexed the same as the chapters list.
     */
    private final List<PageChapter<ChapterInfo>> chapterPages = new ArrayList<>();          //章节分页信息列表
    /**
     * Keyed by chapter ID, so a chapter viewed several times is reported only once when the screen
     * is left.
     */
    private final TreeMap<Integer, ChapterInfo> reportedChapters = new TreeMap<>();   //已上报的章节
    /**
     * Synchronized because network callbacks and the local purchase-record load clear and refill
     * it. Lock checks and the TOC adapter read it.
     */
    private final Set<String> boughtChapterIds = Collections.synchronizedSet(new TreeSet<>());       //已购章节ID号列表
    private BookInfoModel bookInfoModel = new BookInfoModel();           //数据操作入口
    private Handler mainHandler = new Handler(Looper.getMainLooper());              //UI线程Handler

    private ADPresenter adPresenter;                //自动加载广告
    /**
     * Zero disables chapter-interval ads. Otherwise an ad is requested on the first page of every
     * chapter whose index is a positive multiple of this value.
     */
    private int chapterAdInterval = 0;              //章节间隔广告 显示间隔章数
    /**
     * Zero disables page-interval ads. Otherwise an ad is requested on every page whose index
     * within the chapter is a positive multiple of this value.
     */
    private int pageAdInterval = 0;                 //章节页间隔广告 显示间隔页数

    /**
     * Feeds the battery level and clock into the page header. It also uses the system minute tick
     * to add elapsed reading time while the screen is resumed.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {        //电池发生变化
                pagePresenter.setBatteryLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
            } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {        //时间发生变化
                pagePresenter.updateTime();
                if (isReading) {
                    updateReadTime();
                }
            }
        }
    };

    /**
     * Created in init. Its first delivery, which arrives at registration, is ignored. A later
     * change that leaves an active connected network sends networkResumeSignal.
     */
    public BroadcastReceiver networkReceiver;
    /**
     * Applies system brightness changes only when the reader is set to follow system brightness; a
     * fixed reader brightness is left alone.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            if (ReaderConfig.getInstance() != null && ReaderConfig.getInstance().isSystemBrightness()) {
                int curBrightnessValue = BrightnessUtil.getSystemBrightness(SMReaderActivity.this);
                BrightnessUtil.setBrightness(SMReaderActivity.this, curBrightnessValue);
            }
        }

    };
    /**
     * Called by PageChapter to fill a chapter that is not open yet, such as a neighbour reached by
     * paging. It reads the cached file when the chapter is readable, or else requests the text
     * from the book service. Raw text is a 64-character key followed by the encrypted body, and it
     * is decrypted and formatted into the ChapterInfo. Page size and text size are applied
     * afterwards, so the chapter can be paginated.
     */
    private PageChapter.Loader<ChapterInfo> chapterLoader = chapter -> {
        ChapterInfo info = chapter.getData();
        if (info != null) {
            chapter.setTitle(info.getChapterName());
            boolean available = isChapterAvailable(info);
            Observable<String> contentObservable = Observable.create(emitter -> {
                if (!chapter.isLoaded()) {
                    // The chapter cache numbers chapters from 1, so the zero-based page index is
                    // shifted up by one here and when saving.
                    File file = ChapterCacheManager.getInstance().getChapterFile(bookInfo.getId(), chapter.getIndex() + 1);
                    if (file != null && available) {        //本地缓存
                        emitter.onNext(OptionalValue.ofNullable(FileUtil.readFile(file.getAbsolutePath())).orElse("").trim());
                    } else {
                        // The last request argument passes the book's free flag only while a
                        // rushed-info entry exists and its end time lies in the future. End time
                        // is in seconds, so it is multiplied by 1000 to compare with the
                        // millisecond clock. In every other case it passes 0.
                        RushedInfo rushedInfo = (RushedInfo) AppContext.getInstance().getRushedInfoMap().get(bookInfo.getId());
                        // The arguments are: the VIP flag as text, with "0" when there is no user;
                        // 1 when the whole book is in the bought-book map; 1 when a type-2 book
                        // does not need this chapter bought; and the rushed-info free flag.
                        ApiManager.getInstance().getBookService().getChapterContent(String.valueOf(info.getChapterID()),
                                userInfo != null ? String.valueOf(userInfo.getIsVip()) : "0",
                                AppContext.getInstance().getBoughtBookMap().containsKey(bookInfo.getId()) ? 1 : 0,
                                bookInfo.isTypeOf(2) && !bookInfo.isChapterNeedBuy(info, boughtChapterIds) ? 1 : 0,
                                rushedInfo != null && rushedInfo.getEndTime() * 1000L > System.currentTimeMillis() ?
                                        bookInfo.getIsFree() : 0
                        ).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe(new NetRequestCallback() {
                            @Override
                            public void onNext(Object o) {
                                handleResult((BaseResult<ChapterInfo>) o);
                            }

                            public void handleResult(BaseResult<ChapterInfo> result) {
                                if (result != null && result.checkParams() && result.getData() != null) {
                                    // Only chapters that isChapterAvailable treats as readable are
                                    // written to the cache, which matches the read side where a
                                    // cached file is used only when available is true.
                                    if (available) {
                                        ChapterCacheManager.getInstance().saveChapter(bookInfo.getId(), chapter.getIndex() + 1, result.getData());
                                    }
                                    emitter.onNext(OptionalValue.ofNullable(result.getData().getContent()).orElse("").trim());
                                } else {
                                    emitter.onError(new RuntimeException("no content return"));
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                emitter.onError(error);
                            }
                        });
                    }
                } else {
                    // Chapters already loaded complete without emitting, so the subscriber's
                    // content handler, and with it the page-size setup, does not run again.
                    emitter.onComplete();
                }
            });
            // Applied on success and on error alike, so a chapter always gets its size and text
            // size. Content that failed to load still goes through pagination with whatever info
            // already holds.
            Runnable runnable = () -> {
                chapter.setContent(info.getContent());
                chapter.setPageSize(pagePresenter.getPageWidth(), pagePresenter.getPageHeight());
                chapter.setTextSize(pagePresenter.getTextSize());
            };
            contentObservable.compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe(content -> {
                // Content of 64 characters or fewer has no body after the key and is left
                // unformatted. For example, a 40-character reply leaves refContent unchanged.
                if (content.length() > 64) {
                    info.setRefContent(ContentFormatter.format(decryptContent(content.substring(0, 64).toCharArray(), content.substring(64))));
                }
                runnable.run();
            }, error -> {
                runnable.run();
            });
        }
    };

    /*
     * 动画设置 !!!
     */
    private volatile boolean isAnimating = false;
    /**
     * Shared by all four menu enter and exit animations. The first one to end clears isAnimating,
     * and center taps and further menu animations wait on that flag.
     */
    Animation.AnimationListener animationListener = new SimpleAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            isAnimating = false;
        }
    };

    /*
     * 状态机设计 !!!
     */

    private StateMachine mainStateMachine = new StateMachine();        //阅读状态机
    /**
     * Main reading state machine. States cover startup checks, chapter-list and chapter loading,
     * their failure screens, normal reading, and the chapter, VIP, book-buy and recharge flows.
     * Its transitions are wired in setupStateMachine.
     */
    private State startState = mainStateMachine.createState("start state");            //开始状态
    private State bookInfoValidState = mainStateMachine.createState("book info valid state");     //信息验证状态
    private State chapterListLoadedState = mainStateMachine.createState("chapter list loaded state");//目录加载成功状态
    private State chapterListLoadFailedState = mainStateMachine.createState("chapter list load failed state");//目录加载失败状态
    private State chapterLoadFailedState = mainStateMachine.createState("chapter load failed state");//阅读正文加载失败状态
    private State readState = mainStateMachine.createState("read state");           //正常阅读状态
    private State chapterNotBoughtState = mainStateMachine.createState("chapter not bought state");//未购买章节
    private State vipNotBoughtState = mainStateMachine.createState("vip not bought state");//未订阅VIP
    private State bookNotBoughtState = mainStateMachine.createState("book not bought state");//未购买书籍
    private State rechargingState = mainStateMachine.createState("recharging state");              //充值状态

    /**
     * Sent by failing network paths. In bookInfoValidState it leads to the list-failed screen, in
     * chapterListLoadedState to the chapter-failed screen, and in the purchase states it returns
     * to reading.
     */
    private Signal interfaceErrorSignal = mainStateMachine.createSignal("interface error signal");          //接口调用出错异常
    /**
     * Whenever this signal is sent, its action reloads base info. In the two failure states it
     * also leads back to loading.
     */
    private Signal networkResumeSignal = mainStateMachine.createSignal("network resume signal").setAction(() -> loadBaseInfo().subscribe(new EmptySingleObserver()));//网络恢复连接信号
    private Signal baseInfoCheckCompleteSignal = mainStateMachine.createSignal("base info check complete");
    private Signal userInfoCheckSignal = mainStateMachine.createSignal("user info check successfully");
    private Signal chapterListLoadedSignal = mainStateMachine.createSignal("chapter list load successfully");
    private Signal chapterInfoLoadedSignal = mainStateMachine.createSignal("chapter info load successfully");

    private Signal readNeedVipSignal = mainStateMachine.createSignal("read need vip signal");
    private Signal readNeedBuyBookSignal = mainStateMachine.createSignal("read need buy book signal");
    private Signal readNeedBuyChapterSignal = mainStateMachine.createSignal("read need buy chapter signal");
    private Signal requestRechargeSignal = mainStateMachine.createSignal("request recharge signal");
    private Signal havePaidSignal = mainStateMachine.createSignal("have paid signal");
    private Signal cancelPaySignal = mainStateMachine.createSignal("cancel pay signal");
    private Signal selectPositionSignal = mainStateMachine.createSignal("select position signal");
    private Signal tryAgainClickSignal = mainStateMachine.createSignal("try again click signal");
    private Signal chapterChangedSilentlySignal = mainStateMachine.createSignal("chapter changed silently signal");

    /**
     * Menu state machine. Exactly one of nothing, the reading menu, the chapter drawer or the ad
     * overlay is showing; its transitions are wired in setupMenuStateMachine.
     */
    private StateMachine menuStateMachine = new StateMachine();     //菜单状态机
    private State nothingShowingState = menuStateMachine.createState("nothing showing state");     //无内容显示
    private State menuShowingState = menuStateMachine.createState("menu showing state");           //阅读菜单显示
    private State dictionaryShowingState = menuStateMachine.createState("dictionary showing state");     //目录显示
    private State adShowingState = menuStateMachine.createState("ad showing state");               //广告显示

    private Signal clickCenterSignal = menuStateMachine.createSignal("click center signal");       //点击屏幕信号
    private Signal clickDictionarySignal = menuStateMachine.createSignal("click dictionary signal");  //点击目录信号
    private Signal loadAdSignal = menuStateMachine.createSignal("load ad signal");               //载入广告信号
    /**
     * Its action hides the shade layer, and in the ad state it is also the transition back to
     * nothing showing.
     */
    private Signal closeAdSignal = menuStateMachine.createSignal("close ad signal").setAction(() -> shadeLayout.setVisibility(View.GONE));           //关闭广告信号
    /**
     * Holds the leave logic. If the book is not on the current user's shelf, it asks to add it;
     * otherwise it saves history and leaves through super.onBackPressed. Calling super matters:
     * this activity's own onBackPressed would only send this signal again.
     */
    private Signal backButtonPressedSignal = menuStateMachine.createSignal("back button pressed signal").setAction(() -> {
        if (bookInfo != null && userInfo != null &&
                !BookInfoDatabaseHelper.getInstance().contains(bookInfo.getId(), String.valueOf(userInfo.getuId()))) {
            showAddShelfDialog();
        } else {
            saveHistoryAsync();
            super.onBackPressed();
        }
    });      //Back 信号

    /**
     * Loads the persisted weekly total and last update time. The total is cleared when the last
     * update came before this week's Monday 00:00. Then the clock restarts from now, so time spent
     * away from the screen is not counted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isReading = true;
        lastUpdateReadTime = AppContext.getLong("last_update_read_time_key", 0L);
        weekReadTime = AppContext.getLong("week_read_time_key", 0L);
        if (getWeekStartTime() > lastUpdateReadTime) {      //是否改开新的一周 若是 则清除本周阅读时间
            weekReadTime = 0;
        }
        lastUpdateReadTime = System.currentTimeMillis();
    }

    /**
     * Flushes the time read since the last tick before the screen is hidden, then posts an event
     * so other screens can show the new weekly total.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isReading = false;
        updateReadTime();
        EventBus.getDefault().post(new ReadTimeUpdateEvent());
    }

    /**
     * Wires the whole screen in order: ad setup, the book from the intent, receivers, brightness,
     * drawer, bookmarks, theme, share, pay panel, settings and PagePresenter listeners. Both state
     * machines are built and started only later, on the first global layout pass.
     */
    @Override
    protected void init() {
        slideHintShown = false;
        //check ads
        String ads = AppContext.getString("cdread_audit_switch_key", "");
        boolean hasAuditVersion = false;
        if (ads.startsWith(String.valueOf(AppInfoUtils.getVersionCode(this)))) {
            if (ads.endsWith("0")) hasAuditVersion = true;
        }
        CommonADConfig adConfig = AppContext.getInstance().getADConfig();
        adPresenter = new ADPresenter(this);
        if (hasAuditVersion && adConfig != null && adConfig.getChapterIntervalADInfo() != null) {
            CommonADConfig.ADInfo adInfo = adConfig.getChapterIntervalADInfo();
            pageAdInterval = adInfo.getPageInterval();
            chapterAdInterval = adInfo.getChapterInterval();

            ViewGroup.LayoutParams params = adLayout.getLayoutParams();
            adLayout.setLayoutParams(params);
            ivCloseAd.setOnClickListener(v -> closeAdSignal.send());
            ivCloseAdYR.setOnClickListener(v -> closeAdSignal.send());
            int width = ScreenUtil.getScreenWidth(activity);
            // The in-house ad container uses a 16:9 box. For example, a screen 1080 pixels wide
            // gives 1080 * 9 / 16 = 607 after integer division.
            int height = width * 9 / 16;
            ViewGroup.LayoutParams yrLayoutParams = yrADLayout.getLayoutParams();
            yrLayoutParams.height = height;
            yrADLayout.setLayoutParams(yrLayoutParams);
            adPresenter.setStrategy(ADStrategyFactory.create(adInfo.getShowType(), "cdread_reader_ad"));
            LinkedList<ADFacade> adList = new LinkedList<>();
            // Builds one ADFacade per configured source. GDT-type sources take the ad layout's own
            // height and others the 16:9 height. Only YR-type sources get a click listener, and it
            // holds the activity through a weak reference.
            for (CommonADConfig.ADSource adSource : adInfo.getSourceList()) {
                ADFacade.Builder builder = new ADFacade.Builder()
                        .setPosition(ADPosition.READER_CHAPTER.position)
                        .setRootView(adLayout)
                        .setAppName(getString(R.string.app_name))
                        .setAid(adSource.getAppID())
                        .setPid(adSource.getPlaceID())
                        .setType(adSource.getType())
                        .setHeight(adSource.getType() == ADType.GDT.type ? params.height : height)
                        .setWidth(width)
                        .setWeight(adSource.getRate())
                        .setOrder(adSource.getSupplySort())
                        .setYradClickListener(adSource.getType() == ADType.YR.type ? new ReaderADClickListener(new WeakReference<>(this)) : null);
                adList.add(builder.build());
            }
            adPresenter.addADConfigInfo(adList);
        } else {
            chapterAdInterval = 0;
            pageAdInterval = 0;
        }
        // A book is required. Without one, the screen shows a toast and finishes before any
        // receiver, listener or presenter is set up.
        if (getIntent().hasExtra("bookInfo")) {
            bookInfo = (BookInfo) getIntent().getSerializableExtra("bookInfo");
        } else {
            ToastUtil.show(this, "书籍信息错误!");
            finish();
            return;
        }
        // Starts at -1, so the first counted chapter open brings the count to 0.
        pageChangeCount = -1;
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // 添加时钟每分钟改变一次的action
        batteryFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(batteryReceiver, batteryFilter);
        // The connectivity broadcast is delivered once on registration. That first delivery is
        // skipped, so opening the screen does not look like a network recovery.
        networkReceiver = new BroadcastReceiver() {
            // 忽略注册时收到的首次广播
            private boolean isFirstReceive = true;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    if (!isFirstReceive) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
                        if (activeInfo != null && activeInfo.isConnected()) {
                            networkResumeSignal.send();
                        }
                    }
                }
                // Cleared after any action, including the Wi-Fi ones, so only the very first
                // delivery is ignored.
                isFirstReceive = false;
            }
        };
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        networkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(networkReceiver, networkFilter);
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, brightnessObserver);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // When the reader uses its own brightness, it is applied once here; otherwise the
        // brightness observer keeps following the system value.
        if (ReaderConfig.getInstance() != null && !ReaderConfig.getInstance().isSystemBrightness()) {
            BrightnessUtil.setBrightness(this, ReaderConfig.getInstance().getBrightness());
        }
        // The selected state of the count label encodes the TOC order: selected means ascending by
        // chapter order, unselected means descending.
        tvDicCount.setSelected(true);
        ivDicBack.setOnClickListener(v -> drawerLayout.closeDrawer(GravityCompat.START));
        findViewById(R.id.iv_vip_dic_banner).setOnClickListener(v -> {
            Navigator.openVip(this, bookInfo.getName());
        });
        tvDirectory.setOnClickListener(v -> {
            MobclickAgent.onEvent(context, "reader_catalog_click");
            clickDictionarySignal.send();
        });
        tvTocHead.setText(bookInfo.getName());
        drawerLayout.setFocusableInTouchMode(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Keeps the menu machine in step when the drawer opens or closes by gesture or code, and
        // highlights the current chapter. Ascending order uses row index; descending uses size -
        // index - 1. For example, with 100 chapters at index 4, ascending selects row 4 and marks
        // chapter 5, while descending selects row 95 and marks 96.
        drawerLayout.addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (menuStateMachine.getCurrentState() != dictionaryShowingState) {
                    clickDictionarySignal.send();
                }
                if (tocAdapter != null) {
                    tocAdapter.setCurrentChapter(tvDicCount.isSelected() ? pagePresenter.getChapterIndex() + 1 : chapterList.size() - pagePresenter.getChapterIndex());
                    lvTocList.setSelection(tvDicCount.isSelected() ? pagePresenter.getChapterIndex() : chapterList.size() - pagePresenter.getChapterIndex() - 1);
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Closing the drawer by swipe is reported as a center click, which the dictionary
                // state maps back to nothing showing.
                if (menuStateMachine.getCurrentState() == dictionaryShowingState) {
                    clickCenterSignal.send();
                }
            }
        });
        // Flipping the selection reverses the sort. The comparator multiplies the order comparison
        // by +1 or -1, and the same row arithmetic as the drawer listener restores the highlight.
        tvDicCount.setOnClickListener(v -> {
            if (tocAdapter == null) return;     //目录未加载
            tvDicCount.setSelected(!tvDicCount.isSelected());   //显示类型 true 升序 false 降序
            // 排序
            Collections.sort(chapterList, (o1, o2) -> (tvDicCount.isSelected() ? 1 : -1) * Integer.compare(o1.getOrder(), o2.getOrder()));
            int lastSelection = tvDicCount.isSelected() ? pagePresenter.getChapterIndex() + 1 : chapterList.size() - pagePresenter.getChapterIndex();
            tocAdapter.setCurrentChapter(lastSelection);
            lastSelection = tvDicCount.isSelected() ? pagePresenter.getChapterIndex() : chapterList.size() - pagePresenter.getChapterIndex() - 1;
            lvTocList.setSelection(lastSelection);
            tocAdapter.notifyDataSetChanged();
        });
        //书签
        bookMarkPopup = new BookMarkPopup(context, bookInfo);
        // Bookmarks store a 1-based chapter and the page start offset. The chapter is shifted back
        // to zero-based and the offset up by one, the same convention chapterStartPos uses for
        // saved positions. The reload then goes through selectPositionSignal.
        bookMarkPopup.setOnBookMarkClickListener(data -> {
            bookMarkPopup.dismiss();
            chapterStartPos = data.startPos + 1;
            currentChapterIndex = data.chapter - 1;
            selectPositionSignal.send();
        });
        tvMark.setOnClickListener(v -> bookMarkPopup.show());
        bookMarkPopup.setOnDismissListener(dialog -> {
            clickCenterSignal.send();
        });
        // Adds a bookmark only when the current index is inside the chapter list. The first line
        // of the current page becomes the description, or an empty string when the page has no
        // lines.
        bookMarkPopup.setOnAddClickListener(v -> {
            if (currentChapterIndex >= 0 && currentChapterIndex < chapters.size()) {
                BookMark mark = new BookMark();
                mark.chapter = currentChapterIndex + 1;
                mark.startPos = pagePresenter.getCurrentPage().getStart();
                mark.endPos = pagePresenter.getCurrentPage().getEnd();
                if (pagePresenter.getCurrentPage() != null && pagePresenter.getCurrentPage().getLines() != null
                        && pagePresenter.getCurrentPage().getLines().size() > 0) {
                    mark.desc = pagePresenter.getCurrentPage().getLines().get(0);
                } else {
                    mark.desc = "";
                }
                mark.title = (currentChapterIndex + 1 > 0) ? chapters.get(currentChapterIndex).getChapterName() : "";
                // addBookMark returns false when a matching mark already exists, which gives the
                // "already exists" toast instead of a refresh.
                if (BookMarkManager.getInstance().addBookMark(bookInfo.getId(), mark)) {
                    ToastUtil.show(this, "添加书签成功");
                    bookMarkPopup.refresh();
                } else {
                    ToastUtil.show(this, "书签已存在");
                }
            }
        });
        // Recolors the menu bars, drawer, TOC list, pay panel and bookmark popup for day or night.
        // It runs once at the end of init, and again after the night toggle or a background change
        // in the settings popup.
        final Runnable refreshTheme = () -> {
            boolean isNightMode = ReaderConfig.getInstance() != null && ReaderConfig.getInstance().isNightMode();
            tvNightPattern.setText(getResources().getString(isNightMode ? R.string.book_read_mode_day_manual_setting : R.string.book_read_mode_night_manual_setting));
            tvNightPattern.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(isNightMode ? R.drawable.ic_menu_mode_day_manual : R.drawable.ic_menu_mode_night_manual), null, null);
            iconBack.setImageResource(isNightMode ? R.drawable.icon_back_dark : R.drawable.icon_back);
            ivShare.setImageResource(isNightMode ? R.drawable.icon_share_dark : R.drawable.icon_share);
            tvHeadTitle.setTextColor(getResources().getColor(isNightMode ? R.color.color_99 : R.color.color_22));
            appbarLayout.setBackgroundColor(getResources().getColor(isNightMode ? R.color.background_color_night : R.color.white));
            //bottom white
            findViewById(R.id.bookpop_bottom).setBackgroundColor(getResources().getColor(isNightMode ? R.color.background_color_night : R.color.white));
            tvSetting.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(isNightMode ? R.drawable.ic_menu_settings_normal_night : R.drawable.ic_menu_settings_normal), null, null);
            tvMark.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(isNightMode ? R.drawable.ic_menu_bookmark_night : R.drawable.ic_menu_bookmark), null, null);
            tvDirectory.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(isNightMode ? R.drawable.ic_menu_toc_normal_night : R.drawable.ic_menu_toc_normal), null, null);

            tvMark.setTextColor(getResources().getColor(isNightMode ? R.color.color_99 : R.color.color_25));
            tvDirectory.setTextColor(getResources().getColor(isNightMode ? R.color.color_99 : R.color.color_25));
            tvNightPattern.setTextColor(getResources().getColor(isNightMode ? R.color.color_99 : R.color.color_25));
            tvSetting.setTextColor(getResources().getColor(isNightMode ? R.color.color_99 : R.color.color_25));

            tvTocHead.setTextColor(getResources().getColor(ReaderConfig.getInstance().isNightMode() ? R.color.color_99 : R.color.color_22));
            //drawer
            findViewById(R.id.tv_title_second).setBackgroundColor(getResources().getColor(isNightMode ? R.color.background_color_night : R.color.white));
            directoryLayout.setBackgroundColor(getResources().getColor(isNightMode ? R.color.background_color_night : R.color.white));
            if (tocAdapter != null) {
                tocAdapter.setTextColor(isNightMode ? R.color.white : R.color.color_22);
                tocAdapter.setItemBackground(R.color.transparent);
                tocAdapter.notifyDataSetChanged();
            }
            ivDicBack.setImageResource(isNightMode ? R.drawable.icon_back_dark : R.drawable.icon_back_mine);
            tvTocHead.setBackgroundColor(getResources().getColor(isNightMode ? R.color.background_color_night : R.color.white));
            payInfoView.setTheme(pagePresenter.getTheme());
            bookMarkPopup.setNightMode(isNightMode);
        };
        // Flips the stored night flag first, then hands the new value to the presenter, so the
        // pages and the chrome switch together. The menu stays visible afterwards.
        tvNightPattern.setOnClickListener(v -> {
            ReaderConfig.getInstance().setNightMode(!ReaderConfig.getInstance().isNightMode());
            pagePresenter.setNightMode(ReaderConfig.getInstance().isNightMode());
            refreshTheme.run();
            showMenu();
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // android4.4 以上适配状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The translucent status bar lets content draw beneath it, so the app bar grows by the
        // status bar height to keep its contents below it.
        ViewGroup.LayoutParams params = appbarLayout.getLayoutParams();
        params.height += getStatusBarHeight();
        appbarLayout.setLayoutParams(params);
        tvHeadTitle.setText(bookInfo.getName());
        iconBack.setOnClickListener(v -> onBackPressed());
        // Local files have nothing to share and no VIP offer, so those two controls are hidden and
        // get no click handlers.
        if (getString(R.string.local_file).equals(bookInfo.getType())) {
            hideViews(ivShare, tvVipFree);
        } else {
            tvVipFree.setOnClickListener(v -> {
                Navigator.openVip(this, bookInfo.getName());
            });
            ivShare.setOnClickListener(v -> {
                MobclickAgent.onEvent(context, "reader_share_click");
                // Tells the book service about the share before the platform picker opens; the
                // response is not used.
                ApiManager.getInstance().getBookService().shareBook(String.valueOf(bookInfo.getId()))
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                        .subscribe(new NetRequestCallback());
                SharePopup shareDialog = new SharePopup(this);
                // Uses the configured book share address when it is present and not empty;
                // otherwise a built-in default address is used.
                String shareUrl = Result.from(() -> AppContext.getInstance().getConfigInfo().getShareInfo().getBookShareUrl())
                        .filter(url -> !TextUtils.isEmpty(url)).getOrElse("http://share.example/about/index.html");
                // The shared link is the share address plus "?id=" and the book ID, with the book
                // name, description and cover. On failure, the handler checks whether the app for
                // the chosen platform pair is installed, so a missing app gets its own message.
                shareDialog.setOnShareListener(media -> new ShareAction(this).setPlatform(media)
                        .withText("分享面板").withMedia(new UMWeb(String.format(shareUrl + "?id=%s", bookInfo.getId()),
                                bookInfo.getName(), bookInfo.getDescription(), new UMImage(this, bookInfo.getCover())))
                        .setCallback(new ShareListenerBuilder()
                                .onError((share_media, throwable) -> {
                                    throwable.printStackTrace();
                                    if ((share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) &&
                                            !com.blankj.utilcode.util.AppUtils.isAppInstalled("com.tencent.mm")) {
                                        ToastUtil.show(context, "分享失败，未检测到微信");
                                    } else if ((share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) &&
                                            !com.blankj.utilcode.util.AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                                        ToastUtil.show(context, "分享失败，未检测到手机QQ");
                                    } else {
                                        ToastUtil.show(context, "分享失败");
                                    }
                                }).onResult(share_media -> ToastUtil.show(context, "分享成功"))
                                .onCancel(share_media -> ToastUtil.show(context, "分享已取消")).build()).share());
                shareDialog.show();
            });
        }

        payInfoView.setAutoBuyListener(autoBuy -> {
            AppContext.getInstance().setAutoBuy(autoBuy);
        });
        // Buys the current chapter only if the balance covers the listed price. Otherwise it asks
        // for recharge, which readState maps to rechargingState and the recharge screen.
        payInfoView.setSingleBuyListener(() -> {
            if (currentChapterIndex >= 0 && currentChapterIndex < chapters.size()) {
                ChapterInfo chapterInfo = chapters.get(currentChapterIndex);
                if (userInfo != null && chapterInfo != null) {
                    if (userInfo.getSurplusCoinNumInInt() >= chapterInfo.getPriceInInt()) {
                        buyChapter(chapterInfo, currentChapterIndex);
                    } else {
                        requestRechargeSignal.send();
                    }
                }
            }
        });
        payInfoView.setBookBuyListener(readNeedBuyBookSignal::send);
        payInfoView.setVipBuyListener(readNeedVipSignal::send);
        payInfoView.setAutoBuySelected(AppContext.getInstance().isAutoBuy());
        // The auto-buy checkbox stays disabled when the config hides auto-buy or cannot be read.
        payInfoView.setAutoBuyEnable(isAutoBuyEnabled());
        // The loading view is shown before the signal: the failure states go back to loading, and
        // readState turns it into a reload of the current chapter.
        tvTryAgain.setOnClickListener(v -> {
            showLoading();
            tryAgainClickSignal.send();
        });
        settingsPopup = new SettingsPopup(this);
        tvSetting.setOnClickListener(v -> settingsPopup.show());
        settingsPopup.setOnCancelListener(dialog -> clickCenterSignal.send());
        settingsPopup.setOnChangeListener(new SettingsPopup.SettingListener() {
            @Override
            public void onBrightnessChanged(Boolean isAutoBrightness, float brightness) {
                // In auto mode, the current system brightness is applied instead of the slider
                // value.
                BrightnessUtil.setBrightness(SMReaderActivity.this, (isAutoBrightness) ? BrightnessUtil.getSystemBrightness(SMReaderActivity.this) : brightness);
            }

            @Override
            public void onFontSizeChanged(int size) {
                // 阅读字符
                pagePresenter.setFontSize(size);
            }

            // Picking a background style always leaves night mode, and the chrome is recolored to
            // match.
            @Override
            public void onBackgroundChanged(int style) {
                pagePresenter.setBackgroundStyle(style);
                ReaderConfig.getInstance().setNightMode(false);

                refreshTheme.run();
            }

            @Override
            public void onPageModeChanged(int mode) {
                // Only modes 0 and 2 are logged to analytics; any mode is still passed to the page
                // widget.
                if (mode == 0) {
                    MobclickAgent.onEvent(context, "reader_choose_simulate_mode");
                } else if (mode == 2) {
                    MobclickAgent.onEvent(context, "reader_choose_slide_mode");
                }
                pagePresenter.getPageWidget().setPageMode(mode);
            }
        });

        PageWidget pageWidget = findViewById(R.id.bookpage);
        // transLayout is handed to the page widget as an associated view.
        pageWidget.setAssociateViews(transLayout);
        pagePresenter = PagePresenter.create(this);
        pagePresenter.setPageWidget(pageWidget);
        // Each page turn stores the 1-based chapter and the page's start and end offsets, and
        // loadChapterList later resumes from these.
        pagePresenter.setOnPageTurnListener(progress -> {
            MobclickAgent.onEvent(context, "reader_paging");
            PageInfo currentPage = pagePresenter.getCurrentPage();
            BookMarkManager.getInstance().saveReadPosition(bookInfo.getId(), currentChapterIndex + 1, currentPage.getStart(), currentPage.getEnd());
        });
        // Fires when paging crosses into another chapter. The index and drawer selection are
        // updated and the new page is marked not ready. The silent signal then re-enters readState
        // to check locks and ads, without showing the translucent pay layer.
        pagePresenter.setOnChapterChangeListener(chapter -> {
            pageChangeCount++;
            currentChapterIndex = chapter.getIndex();
            lvTocList.setSelection(tvDicCount.isSelected() ? currentChapterIndex : chapterList.size() - currentChapterIndex - 1);
            chapterPages.get(currentChapterIndex).setReady(false);
            chapterChangedSilentlySignal.send();
        });
        // Requests an ad on page display. For example, with a chapter interval of 3, the first
        // page of chapter indices 3, 6 and 9 qualifies. With a page interval of 5, page indices 5
        // and 10 qualify, and page 0 never does.
        pagePresenter.setOnPageShowListener(() -> {
            if ((chapterAdInterval > 0 && pagePresenter.getPageIndex() == 0 && pagePresenter.getChapterIndex() > 0 && pagePresenter.getChapterIndex() % chapterAdInterval == 0) ||
                    (pageAdInterval > 0 && pagePresenter.getPageIndex() > 0 && pagePresenter.getPageIndex() % pageAdInterval == 0)) {
                Log.e("COMMON_AD", "pageEvent request ad show : " + pagePresenter.getPageIndex() + " - " + pagePresenter.getChapterIndex());
                requestReaderAd();
            }
        });
        pagePresenter.setOnChapterSyncListener(() -> currentChapterIndex = pagePresenter.getChapterIndex());
        // Center taps are ignored while a menu animation runs, so the menu cannot be toggled again
        // halfway through.
        pagePresenter.setOnCenterClickListener(() -> {
            if (!isAnimating) {
                clickCenterSignal.send();
            }
        });
        // At chapter 0 it only shows a toast. Otherwise it moves back one chapter and reloads. A
        // one-shot opened listener jumps to 0.99 progress, so the reader lands at the end of the
        // previous chapter, and the listener then removes itself.
        pagePresenter.setOnPrevChapterListener(() -> {             //上一章
            if (currentChapterIndex < 1) {
                ToastUtil.show(context, "已到本书开头");
            } else {
                if (currentChapterIndex != pagePresenter.getChapterIndex()) {
                    currentChapterIndex = pagePresenter.getChapterIndex();
                }
                currentChapterIndex--;
                selectPositionSignal.send();
                pagePresenter.setOnChapterOpenedListener(() -> {
                    pagePresenter.jumpToProgress(0.99f);
                    pagePresenter.setOnChapterOpenedListener(null);
                });
            }
        });
        // At the last chapter it only shows a toast. Otherwise it reloads the next chapter and
        // clears any pending jump-to-end left by an earlier previous-chapter request, so the
        // chapter opens at its start.
        pagePresenter.setOnNextChapterListener(() -> {      //下一章
            if (currentChapterIndex >= chapters.size() - 1) {
                ToastUtil.show(context, "已到本书末尾");
            } else {
                if (currentChapterIndex != pagePresenter.getChapterIndex()) {
                    currentChapterIndex = pagePresenter.getChapterIndex();
                }
                currentChapterIndex++;
                selectPositionSignal.send();
                pagePresenter.setOnChapterOpenedListener(null);
            }
        });

        // Gives the presenter an empty chapter to draw until real content arrives.
        PageChapter<ChapterInfo> bookPage = new PageChapter<>();               //设置初始书框信息 防止出现空白页面
        bookPage.setContent("");
        bookPage.setTitle("");
        pagePresenter.openChapter(bookPage, 0L, "");
        // The state machines are built and started only once the layout has been measured, since
        // loading paginates chapters using the page widget's size. The listener removes itself, so
        // this runs just once.
        appbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                showLoading();
                appbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setupStateMachine();
                setupMenuStateMachine();
                mainStateMachine.start();
                menuStateMachine.start();
            }
        });

        refreshTheme.run();
        purchaseRecordsLoaded = false;
        purchaseChecked = false;
    }

    /**
     * Fetches the chapter's real price, and buys only if the balance is all digits and covers it.
     * On success it records the purchase locally, replaces the bought set with the server's list,
     * refreshes the user, adds the book to the shelf if missing, and sends havePaidSignal to
     * reload the chapter. Failures hide loading and send interfaceErrorSignal.
     */
    private void buyChapter(ChapterInfo info, int lastIndex) {
        showLoading();
        ApiManager.getInstance().getBookService().getChapterPrice("" + info.getChapterID())
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetRequestCallback() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseResult<ChapterPrice>) o);
                    }

                    public void handleResult(BaseResult<ChapterPrice> priceBaseResult) {
                        if (priceBaseResult != null && priceBaseResult.checkParams()
                                && priceBaseResult.getData() != null) {
                            int price = priceBaseResult.getData().getRealPrice();
                            String balance = userInfo.getSurplusCoinNum();
                            if (TextUtils.isDigitsOnly(balance) && Integer.parseInt(balance) >= price) {
                                ApiManager.getInstance().getUserService().buyChapter("" + info.getChapterID(), price, "" + userInfo.getuId(),
                                        bookInfo.getId(), bookInfo.getName())
                                        .compose(bindToLifecycle())
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new NetRequestCallback() {
                                            @Override
                                            public void onNext(Object o) {
                                                handleResult((ChapterPayResult) o);
                                            }

                                            public void handleResult(ChapterPayResult result) {
                                                if (result != null && result.checkParams() && result.getData() == 1) {
                                                    AppContext.getInstance().getDaoSession().getPurchaseRecordDao().insert(
                                                            new PurchaseRecord(null, String.valueOf(userInfo.getuId()), bookInfo.getId(),
                                                                    String.valueOf(info.getChapterID()), Integer.valueOf(1)));
                                                    // The server returns the full list of bought
                                                    // chapters, so the set is replaced rather than added
                                                    // to.
                                                    boughtChapterIds.clear();
                                                    boughtChapterIds.addAll(result.getChapterList());
                                                    AppContext.getInstance().refreshUserInfo(context, false, -1);    //购买章节后刷新用户信息
                                                    if (!BookInfoDatabaseHelper.getInstance().contains(bookInfo.getId(), String.valueOf(userInfo.getuId()))) {
                                                        ApiManager.getInstance().getBookService().addToShelf(String.valueOf(userInfo.getuId()),
                                                                bookInfo).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn
                                                                (Schedulers.io()).subscribe(new NetRequestCallback());
                                                    }
                                                    pagePresenter.getCurrentChapter().setReady(true);
                                                    havePaidSignal.send();
                                                } else if (result != null) {
                                                    hideLoading();
                                                    ToastUtil.show(getApplicationContext(), result.getMsg());
                                                    interfaceErrorSignal.send();
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                hideLoading();
                                                interfaceErrorSignal.send();
                                            }
                                        });
                            } else {
                                // When the balance is too low, the pay panel and cancel are
                                // applied only if the reader is still on the chapter being bought;
                                // a chapter changed meanwhile is left alone.
                                if (lastIndex == pagePresenter.getChapterIndex()) {
                                    hideLoading();
                                    showPayInfo();
                                    cancelPaySignal.send();
                                }
                            }
                        } else {
                            // A missing or invalid price result takes the same path as a network
                            // error.
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showError(context, "获取价格信息失败,请稍后再试！");
                        interfaceErrorSignal.send();
                    }
                });
    }

    /**
     * 事件监听
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // EventBus registration in onCreate is matched here. The receivers and brightness observer
        // registered in init are removed below, before the presenter, ads and both state machines
        // shut down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        // 取消电池广播监听
        unregisterReceiver(batteryReceiver);
        getContentResolver().unregisterContentObserver(brightnessObserver);
        // Lets other screens pick up the balance changes after a purchase made through the pay
        // screen.
        if (needSyncUser) {
            EventBus.getDefault().post(userInfo);
        }
        if (pagePresenter != null) {
            pagePresenter.release();
        }

        if (adPresenter != null) {
            adPresenter.closeAD();
            adPresenter.clearAD();
        }

        menuStateMachine.stop();
        mainStateMachine.stop();
    }

    /**
     * When a paid book (pay flag "1") now appears in the bought-book map and is not yet on this
     * user's shelf, it is added to the shelf on the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBoughtListEvent(BoughtBookListEvent event) {
        try {
            if ("1".equals(bookInfo.getIsPay()) && AppContext.getInstance().getBoughtBookMap().containsKey(bookInfo.getId())) {
                if (!BookInfoDatabaseHelper.getInstance().contains(bookInfo.getId(), String.valueOf(userInfo.getuId()))) {
                    ApiManager.getInstance().getBookService().addToShelf(String.valueOf(userInfo.getuId()),
                            bookInfo).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn
                            (Schedulers.io()).subscribe(new NetRequestCallback());
                }
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveUserInfo(UserInfo info) {
        // Null events are ignored, so an earlier user is kept rather than cleared.
        if (info != null) {
            userInfo = info;
        }
    }

    /**
     * Runs only with both a book and a user. The executor saves history and then releases the
     * presenter on the UI thread. The read count is reported, and each chapter in reportedChapters
     * is sent as one JSON list.
     */
    private void saveHistoryAsync() {

        if (bookInfo != null && userInfo != null) {
            AppContext.getInstance().getExecutor().submit(() -> {
                saveReadHistory();
                runOnUiThread(pagePresenter::release);
            });
            ApiManager.getInstance().getReportService().reportRead(bookInfo.getId(), bookInfo.getFrom(), pageChangeCount)
                    .subscribeOn(Schedulers.io()).subscribe(new NetRequestCallback());
            AppContext.getInstance().getExecutor().submit(() -> {
                if (reportedChapters.size() > 0) {
                    List<ReportChapterInfo> infos = new LinkedList<>();
                    for (ChapterInfo ci : reportedChapters.values()) {
                        infos.add(new ReportChapterInfo(ci.getChapterID(), bookInfo.getIdInInt(), ci.getOrder(), bookInfo.getFrom()));
                    }
                    ApiManager.getInstance().getReportService().reportChapters(AppContext.getInstance().getGson().toJson(infos))
                            .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new NetRequestCallback());
                }
            });
        }
    }

    private void saveReadHistory() {
        saveReadHistory(false);
    }

    /**
     * Writes a ReadHistory for the current chapter and page, using user ID "0" when there is no
     * user, and uploads it. If the book is on the user's shelf, the shelf record time is updated
     * and marked unsynced, event 290 is posted, and the shelf is synced. With isFinished, progress
     * is stored as 1.0.
     */
    private void saveReadHistory(boolean isFinished) {
        // Requires a loaded chapter list, an index inside it and a current page, so nothing is
        // saved before content has appeared.
        if (chapters.size() > 0 && currentChapterIndex < chapters.size() && pagePresenter.getCurrentPage() != null) {
            String uId = Result.from(() -> String.valueOf(userInfo.getuId())).getOrElse("0");
            ReadHistory history = new ReadHistory(bookInfo);
            history.setUid(uId);
            history.setLastChapterIndex(currentChapterIndex);
            history.setLastChapterName(chapters.get(currentChapterIndex).getChapterName());
            List<String> lines = pagePresenter.getCurrentPage().getLines();
            // A single space stands in when the page has no lines, so the stored last content is
            // never empty.
            history.setLastContent(lines != null && !lines.isEmpty() ? lines.get(0) : " ");
            history.setTime(System.currentTimeMillis());
            history.setReadProgress(isFinished ? 1.0F : pagePresenter.getReadProgress());
            history.setChapterId(chapters.get(currentChapterIndex).getChapterID());
            AppContext.getInstance().getDaoSession().getReadHistoryDao().insertOrReplace(history);
            ApiManager.getInstance().getBookService().uploadReadHistory(uId, JsonUtil.toJson(history))
                    .subscribeOn(Schedulers.io()).subscribe(new NetRequestCallback());
            if (userInfo != null && BookInfoDatabaseHelper.getInstance().contains(bookInfo.getId(), String.valueOf(userInfo.getuId()))) {
                List<BookInfo> infoList = new LinkedList<>();
                bookInfo.setShelfRecord(new NetShelfBook(bookInfo.getIdInInt(), userInfo.getuId(), history.getChapterId(), history.getLastChapterIndex(),
                        history.getReadProgress(), history.getTime()));
                infoList.add(bookInfo);
                ShelfRecordInfo record = bookInfoModel.getShelfRecord(bookInfo.getId(), String.valueOf(userInfo.getuId()));
                if (record != null) {
                    record.setTime(history.getTime());
                    record.setSynced(false);
                    bookInfo.getShelfRecord().setLocalShelfRecord(record);
                    bookInfo.setTime(history.getTime());
                    record.update();
                    BookInfoDatabaseHelper.getInstance().postEvent(290, BookInfoDatabase.parse(bookInfo));
                    ApiManager.getInstance().getBookService().syncShelf(String.valueOf(userInfo.getuId()), infoList)
                            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new NetRequestCallback());
                }
            }
        }
    }

    /**
     * The back key is routed through the menu machine. The dictionary and ad states map the signal
     * back to nothing showing, and the signal's own action decides between the shelf prompt and
     * leaving.
     */
    @Override
    public void onBackPressed() {
        backButtonPressedSignal.send();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While an ad covers the page, touches also go to the fling detector so a swipe can
        // dismiss the ad. The event is still passed on normally.
        if (shadeLayout.getVisibility() == View.VISIBLE) {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fed at dispatch time as well, before child views such as the ad views can consume the
        // gesture.
        if (shadeLayout.getVisibility() == View.VISIBLE) {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Re-reads the user first, since pay screens can change the balance. With RESULT_OK: request
     * 17185 retries buying the current chapter, and request 8738 adopts the returned bought IDs
     * and start chapter. Any other OK result counts as paid. Result code 8739 opens recharge, and
     * every other result cancels. Afterwards any open menu is closed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        userInfo = AppContext.getInstance().getUserInfo();
        if (resultCode == RESULT_OK) {
            if (requestCode == 17185) {
                buyChapter(chapters.get(currentChapterIndex), currentChapterIndex);
            } else if (requestCode == 8738 && data.hasExtra("chapter_pay_result_key")) {
                String[] chapterIds = data.getStringArrayExtra("chapter_pay_result_key");
                currentChapterIndex = data.getIntExtra("chapter_start_key", currentChapterIndex);
                // The chapter the pay screen returns to is reset, so it loads again with its new
                // bought state instead of its cached pages.
                chapterPages.get(currentChapterIndex).reset();
                if (chapterIds != null) {
                    boughtChapterIds.clear();
                    boughtChapterIds.addAll(Arrays.asList(chapterIds));
                }
                needSyncUser = true;
                havePaidSignal.send();
            } else {
                havePaidSignal.send();
            }
        } else if (resultCode == 8739) {
            Navigator.openRecharge(this);
        } else {
            cancelPaySignal.send();
        }
        if (menuStateMachine.getCurrentState() != nothingShowingState) {
            clickCenterSignal.send();
        }
    }

    /**
     * 新建一个Intent 启动ReaderActivity
     *
     * @param bookInfo 书籍信息
     * @param from     启动该Activity的Context
     */
    public static void start(BookInfo bookInfo, Context from) {
        if (bookInfo != null) {
            if (ReaderConfig.getInstance() == null) {
                ReaderConfig.init(from.getApplicationContext());
            }
            Intent intent = new Intent(from, SMReaderActivity.class);
            intent.putExtra("bookInfo", bookInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            from.startActivity(intent);
        }
    }

    /**
     * The 64-character prefix of the raw content is the key, and the decrypted body is read as GBK
     * text.
     */
    private String decryptContent(final char[] key, final String binary) {
        ContentDecryptor decrypt = new ContentDecryptor(key);
        decrypt.setCharset(Charset.forName("GBK"));
        return decrypt.decrypt(binary);
    }

    /**
     * 初始化目录Adapter
     */
    @SuppressLint("RestrictedApi")
    private void initTocAdapter() {
        if (tocAdapter == null) {
            tocAdapter = new TocAdapter(SMReaderActivity.this, bookInfo, chapterList, currentChapterIndex + 1, boughtChapterIds);
            tocAdapter.setTextColor(ReaderConfig.getInstance().isNightMode() ? R.color.white : R.color.color_22);
            ivDicBack.setImageResource(ReaderConfig.getInstance().isNightMode() ? R.drawable.icon_back_dark : R.drawable.icon_back_mine);
            tocAdapter.setItemBackground(R.color.transparent);
            lvTocList.setAdapter(tocAdapter);
            lvTocList.setOnItemClickListener((parent, view, position, id) -> {
                drawerLayout.closeDrawer(GravityCompat.START);
                // In descending order, row 0 is the last chapter. For example, with 100 chapters,
                // tapping row 2 gives index 97.
                currentChapterIndex = (!tvDicCount.isSelected()) ? chapterList.size() - position - 1 : position;
                showLoading();
                selectPositionSignal.send();
            });
        }
        if (AppContext.getInstance().getBoughtBookMap().containsKey(bookInfo.getId()) || (userInfo != null && userInfo.getIsVip() == 1)) {
            tocAdapter.setShowLock(false);
        }
    }

    /**
     * 隐藏状态栏与导航栏
     */
    private void hideSystemUi() {
        int options;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            options = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            options = View.SYSTEM_UI_FLAG_VISIBLE;
        }
        options |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(options);
    }

    // 菜单显示隐藏动画
    private void showMenu() {
        int lightStatusBar = 0;
        if (!ReaderConfig.getInstance().isNightMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lightStatusBar = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(
                ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0)
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | lightStatusBar);
        boolean animating = false;
        if (appbarLayout.getVisibility() != View.VISIBLE && !isAnimating) {
            Animation enterAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_top_enter);
            enterAnim.setAnimationListener(animationListener);
            appbarLayout.startAnimation(enterAnim);
            animating = true;
        }
        if (rl_bottom.getVisibility() != View.VISIBLE && !isAnimating) {
            Animation enterAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_enter);
            enterAnim.setAnimationListener(animationListener);
            rl_bottom.startAnimation(enterAnim);
            animating = true;
        }
        // True if at least one enter animation started, so center taps wait for animationListener
        // to clear it.
        isAnimating = animating;
        showViews(rl_bottom, appbarLayout);
    }

    /**
     * The mirror of showMenu: it slides out the visible bars, marks them hidden and returns to
     * full-screen immersive mode.
     */
    private void hideMenu() {
        boolean animating = false;
        if (rl_bottom.getVisibility() == View.VISIBLE && !isAnimating) {
            Animation exitAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_exit);
            exitAnim.setAnimationListener(animationListener);
            rl_bottom.startAnimation(exitAnim);
            animating = true;
        }

        if (appbarLayout.getVisibility() == View.VISIBLE && !isAnimating) {
            Animation exitAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_top_exit);
            exitAnim.setAnimationListener(animationListener);
            appbarLayout.startAnimation(exitAnim);
            animating = true;
        }
        isAnimating = animating;
        hideViews(rl_bottom, appbarLayout);
        hideSystemUi();
    }

    //后退时询问是否加入书架
    private void showAddShelfDialog() {
        if (addShelfPopup == null) {
            Runnable closeAndFinish = () -> {
                addShelfPopup.dismiss();
                saveHistoryAsync();
                finish();
            };
            addShelfPopup = new ConfirmPopup(SMReaderActivity.this, bookInfo.getCover(),
                    getString(R.string.request_add_shelf))
                    .setPositiveButton(getString(R.string.book_read_join_the_book_shelf), view -> {
                        MobclickAgent.onEvent(context, "reader_add_shelf_click");
                        showLoading();
                        ApiManager.getInstance().getBookService().addToShelf(String.valueOf(userInfo.getuId()), bookInfo).compose(bindToLifecycle())
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetRequestCallback() {
                            @Override
                            public void onNext(Object o) {
                                handleResult((BaseResult<String>) o);
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                showError(activity, getString(R.string.add_shelf_failed));
                            }

                            public void handleResult(BaseResult<String> result) {
                                hideLoading();
                                if (result != null && result.checkParams()) {
                                    BookInfoDatabaseHelper.getInstance().addToShelf(String.valueOf(userInfo.getuId()), bookInfo);
                                    closeAndFinish.run();
                                } else {
                                    ToastUtil.show(activity, "添加书架失败，请重试");
                                }
                            }
                        });
                    })
                    .setNegativeButton(getString(R.string.book_read_not), view -> {
                        MobclickAgent.onEvent(context, "reader_cancel_add_shelf_click");
                        closeAndFinish.run();
                    });
        }
        addShelfPopup.showAtLocation(pagePresenter.getPageWidget(), Gravity.CENTER, 0, 0);
    }

    /**
     * 拉取支付相关信息
     */
    private void showPayInfo() {
        UserInfo info = AppContext.getInstance().getUserInfo();
        ChapterInfo chapter = chapters.get(currentChapterIndex);
        if (chapter != null && info != null && bookInfo != null) {
            extraInfoLayout.setVisibility(View.VISIBLE);
            payInfoView.setPayInfo(bookInfo, chapter, info, AppContext.getInstance().isAutoBuy());
        } else {
            extraInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the cached user. Only when there is none, and the book is not a local file, is the
     * config fetched. Success and failure both send userInfoCheckSignal and complete the emitter
     * on the UI thread. With a cached user, the emitter completes at once, or the signal is sent
     * when no emitter was given.
     */
    private void loadConfig(ObservableEmitter<Object> emitter) {
        //若无用户信息则需要联网获取用户信息
        userInfo = AppContext.getInstance().getUserInfo();
        if (userInfo == null && !getString(R.string.local_file).equals(bookInfo.getType())) {
            ApiManager.getInstance().getUserService().getConfig(userInfo != null ? userInfo.getuId() : 0)
                    .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe(new NetRequestCallback() {
                @Override
                public void onNext(Object o) {
                    handleResult((BaseResult<ConfigInfo>) o);
                }

                public void handleResult(BaseResult<ConfigInfo> result) {
                    runOnUiThread(() -> {
                        userInfoCheckSignal.send();
                        if (emitter != null) {
                            emitter.onComplete();
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    handleResult(null);
                }
            });
        } else {
            if (emitter != null) {
                emitter.onComplete();
            } else {
                userInfoCheckSignal.send();
            }
        }
    }

    /**
     * Fetches fresh book info only when the pay price or the chapter-pay field is empty. The
     * current read chapter and source are carried onto the new object before it replaces bookInfo.
     * A missing result or a network error fails the emitter.
     */
    private void loadNovelInfo(@NonNull ObservableEmitter<Object> emitter) {
        if (TextUtils.isEmpty(bookInfo.getPayPrice()) ||
                TextUtils.isEmpty(bookInfo.getNovelChapterIspay())) { //缺少小说信息 需要更新
            ApiManager.getInstance().getBookService().getNovelInfo(Integer.parseInt(bookInfo.getId())).compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetRequestCallback() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((NovelResponse<NovelInfoResult>) o);
                        }

                        public void handleResult(NovelResponse<NovelInfoResult> response) {
                            if (response.getData() != null && response.getData().getInfo() != null) {
                                response.getData().getInfo().setReadChapter(bookInfo.getReadChapter() > 0 ? bookInfo.getReadChapter() : 0);
                                response.getData().getInfo().setFrom(bookInfo != null ? bookInfo.getFrom() : 0);
                                bookInfo = response.getData().getInfo();
                                emitter.onComplete();
                            } else {
                                emitter.onError(new RuntimeException("nothing update"));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            emitter.onError(e);
                        }
                    });
        } else {
            emitter.onComplete();
        }
    }

    /**
     * No purchase records are needed when there is no user, the user is a VIP, or the whole book
     * is bought. Otherwise the local records for the book are copied into the bought set once,
     * under the set's lock. Every branch completes the emitter.
     */
    private void loadPurchaseRecords(@NonNull ObservableEmitter<Object> emitter) {
        if (userInfo == null || userInfo.getIsVip() != 0 || AppContext.getInstance().getBoughtBookMap().containsKey(bookInfo.getId())) {
            emitter.onComplete();
        } else if (!purchaseRecordsLoaded) {
            purchaseRecordsLoaded = true;
            List<PurchaseRecord> records = bookInfoModel.getPurchaseRecords(String.valueOf(userInfo.getuId()),
                    bookInfo.getId(), 1);
            if (!records.isEmpty()) {
                synchronized (boughtChapterIds) {
                    boughtChapterIds.clear();
                    for (PurchaseRecord record : records) {
                        boughtChapterIds.add(record.getChapterId());
                    }
                }
            }
            emitter.onComplete();
        } else {
            if (!purchaseChecked) {
                emitter.onComplete();
            } else {
                emitter.onComplete();
            }
        }
    }

    /**
     * 进入阅读界面所需的基础信息获取
     */
    private Single<Object> loadBaseInfo() {
        if (bookInfo != null && !getString(R.string.local_file).equals(bookInfo.getType())) {
            return Observable.concat(Arrays.asList(Observable.create((ObservableOnSubscribe<Object>) emitter -> loadConfig(emitter)),
                    Observable.create((ObservableOnSubscribe<Object>) emitter -> loadNovelInfo(emitter)),
                    Observable.create((ObservableOnSubscribe<Object>) emitter -> loadPurchaseRecords(emitter))))
                    .first(new Object()).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        } else if (getString(R.string.local_file).equals(bookInfo.getType())) {
            return Observable.concat(Collections.singletonList(Observable.create((ObservableOnSubscribe<Object>) emitter -> loadConfig(emitter))))
                    .first(new Object()).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        return Single.create((SingleOnSubscribe<Object>) emitter -> emitter.onSuccess(new Object()));
    }

    /**
     * 获取书籍章节信息
     */
    private void loadChapterList() {
        ReadHistory history = AppContext.getInstance().getDaoSession().getReadHistoryDao().load(bookInfo.getId());
        // 从数据库中取得章节阅读位置
        final int[] chapterPos = BookMarkManager.getInstance().getReadPosition(bookInfo.getId());
        if (bookInfo.getReadChapter() > 0) {
            currentChapterIndex = bookInfo.getReadChapter() - 1;
        } else if (history != null) {
            currentChapterIndex = history.getLastChapterIndex();
            chapterStartPos = chapterPos[0] - 1 == currentChapterIndex ? chapterPos[1] + 1 : 0;
        } else {
            currentChapterIndex = (chapterPos[0] > 0) ? chapterPos[0] - 1 : currentChapterIndex;
            chapterStartPos = chapterPos[1] + 1;
        }
        // Fills both lists, then posts to the main thread to size the presenter, create a
        // PageChapter per chapter and send chapterListLoadedSignal. Empty or null lists are
        // ignored, so a second, empty source cannot wipe a good one.
        Callback<List<ChapterInfo>> onChaptersLoaded = list -> {
            if (list != null && !list.isEmpty()) {
                chapters.clear();
                chapters.addAll(list);
                chapterList.clear();
                chapterList.addAll(list);
                mainHandler.post(() -> {
                    pagePresenter.setChapterCount(chapters.size());
                    PageChapter.fill(chapterPages, chapters, chapterLoader);
                    chapterListLoadedSignal.send();
                });
            }
        };
        // The cached list is read on the executor while the network request runs, so a cached book
        // can open without waiting for the server.
        AppContext.getInstance().getExecutor().submit(() -> {
            onChaptersLoaded.call(ChapterCacheManager.getInstance().getChapterList(bookInfo.getId()));
        });

        ApiManager.getInstance().getBookService().getChapterList(bookInfo.getId()).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NetRequestCallback() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseResult<List<ChapterInfo>>) o);
            }

            public void handleResult(BaseResult<List<ChapterInfo>> listBaseResult) {
                if (listBaseResult != null && listBaseResult.checkParams()) {
                    AppContext.getInstance().getExecutor().submit(() -> {
                        try {
                            ChapterCacheManager.getInstance().saveChapterList(bookInfo.getId(), listBaseResult.getData());
                        } catch (RuntimeException e) {
                        }
                        // The server list is always cached, but it is used only when the cache
                        // gave nothing. Otherwise the list already loaded stays in place for this
                        // screen.
                        if (chapters.isEmpty()) {
                            onChaptersLoaded.call(listBaseResult.getData());
                        }
                    });
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error screen appears only when the cache gave nothing either; with a cached
                // list the failure passes silently.
                hideLoading();
                if (chapters.isEmpty()) {
                    showError(context, "加载章节列表错误");
                    interfaceErrorSignal.send();
                }
            }
        });
    }

    /**
     * 加载章节正文
     */
    private void loadChapterContent() {
        if (currentChapterIndex >= 0 && currentChapterIndex < chapters.size() && chapters.get(currentChapterIndex) != null) {
            ChapterInfo chapterInfo = chapters.get(currentChapterIndex);
            if (currentChapterIndex != pagePresenter.getChapterIndex() || currentChapterIndex == 0) {
                pageChangeCount++;
            }
            boolean available = isChapterAvailable(chapterInfo);
            File file = ChapterCacheManager.getInstance().getChapterFile(bookInfo.getId(), currentChapterIndex + 1);
            PageChapter<ChapterInfo> page = chapterPages.get(currentChapterIndex);
            if (page != null) {
                Callback<ChapterInfo> onContentLoaded = info -> {
                    page.setContent(info.getContent());
                    pagePresenter.openChapter(page, chapterStartPos, "");
                    page.setReady(true);
                    chapterInfoLoadedSignal.send();
                };
                page.setTitle(chapterInfo.getChapterName());
                if (file != null && available) {        //本地缓存
                    try {
                        String content = OptionalValue.ofNullable(FileUtil.readFile(file.getAbsolutePath())).orElse("").trim();
                        if (content.length() > 64) {
                            chapterInfo.setRefContent(ContentFormatter.format(decryptContent(content.substring(0, 64).toCharArray(), content.substring(64))));
                        }
                        onContentLoaded.call(chapterInfo);
                    } catch (NullPointerException e) {
                    }
                } else {
                    // The loading view appears only when the page on screen has no content yet and
                    // no loading view is up, so changing chapters from a readable page does not
                    // blank it.
                    if (!((chapterPages.get(pagePresenter.getChapterIndex())).isLoaded() || isLoading())) {
                        showLoading();
                    }
                    RushedInfo rushedInfo = (RushedInfo) AppContext.getInstance().getRushedInfoMap().get(bookInfo.getId());
                    ApiManager.getInstance().getBookService().getChapterContent(String.valueOf(chapterInfo.getChapterID()),
                            userInfo != null ? String.valueOf(userInfo.getIsVip()) : "0",
                            AppContext.getInstance().getBoughtBookMap().containsKey(bookInfo.getId()) ? 1 : 0,
                            bookInfo.isTypeOf(2) && !bookInfo.isChapterNeedBuy(chapterInfo, boughtChapterIds) ? 1 : 0,
                            rushedInfo != null && rushedInfo.getEndTime() * 1000L > System.currentTimeMillis() ?
                                    bookInfo.getIsFree() : 0).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NetRequestCallback() {
                                @Override
                                public void onNext(Object o) {
                                    handleResult((BaseResult<ChapterInfo>) o);
                                }

                                public void handleResult(BaseResult<ChapterInfo> result) {
                                    try {
                                        if (result != null && result.checkParams()) {
                                            ChapterInfo info = result.getData();
                                            if (available) {
                                                ChapterCacheManager.getInstance().saveChapter(bookInfo.getId(), page.getIndex() + 1, info);
                                            }
                                            String content = info.getContent().trim();
                                            // A reply shorter than 64 characters, or one with no
                                            // content, throws here. The catch below skips
                                            // formatting, and the finally block still opens the
                                            // chapter with whatever content it has.
                                            chapterInfo.setRefContent(ContentFormatter.format(decryptContent(content.substring(0, 64).toCharArray(), content.substring(64))));
                                        }
                                    } catch (IndexOutOfBoundsException | NullPointerException e) {
                                    } finally {
                                        hideLoading();
                                        onContentLoaded.call(chapterInfo);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    hideLoading();
                                    showError(activity, "章节加载错误");
                                    // The chapter is opened even after a failed request. readState
                                    // then finds it empty and shows the empty layout with its
                                    // retry button.
                                    onContentLoaded.call(chapterInfo);
                                }
                            });
                }
            }
        }
    }

    /**
     * Asks the menu machine to show an ad only when no ad is already covering the page and the
     * config lists at least one source. A missing ad config ends here with a null pointer that the
     * catch absorbs. Close type 2 also sets up the fling detector for swipe closing.
     */
    private void requestReaderAd() {
        try {
            CommonADConfig.ADInfo adInfo = AppContext.getInstance().getADConfig().getChapterIntervalADInfo();
            if (shadeLayout.getVisibility() != View.VISIBLE &&
                    adInfo.getSourceList() != null && !adInfo.getSourceList().isEmpty()) {
                if (adInfo.getCloseType() == 2) {     //右滑关闭
                    ivAdSlide.setVisibility(slideHintShown ? View.GONE : View.VISIBLE);
                    slideHintShown = true;
                    if (gestureDetector == null) {
                        gestureDetector = new GestureDetector(this, new GestureListenerBuilder()
                                .onFling((e1, e2, velocityX, velocityY) -> {
                                    // Only flings that start and end wholly above or wholly below
                                    // the ad box count. The ad slides out along the fling
                                    // direction while the shade fades. For example, velocity
                                    // (-2000, 1000) on a 600-pixel-wide ad gives a move of (-600,
                                    // 300).
                                    if (e1 != null && e2 != null) {
                                        if (e1.getY() > adLayout.getBottom() && e2.getY() > adLayout.getBottom() ||
                                                e1.getY() < adLayout.getTop() && e2.getY() < adLayout.getTop()) {
                                            float toXDelta = (velocityX < 0 ? -1 : 1) * adLayout.getWidth();
                                            float toYDelta = (velocityY < 0 ? -1 : 1) * adLayout.getWidth() * (Math.abs(velocityY) / Math.abs(velocityX));
                                            Animation slideAnim = new TranslateAnimation(0, toXDelta, 0, toYDelta);
                                            slideAnim.setDuration(500);
                                            adLayout.startAnimation(slideAnim);
                                            Animation alphaAnim = new AlphaAnimation(1, 0);
                                            alphaAnim.setDuration(500);
                                            shadeLayout.startAnimation(alphaAnim);
                                            closeAdSignal.send();
                                        }
                                    }
                                    // Returning false leaves the gesture unconsumed, so the fling
                                    // still reaches the rest of the normal touch handling.
                                    return false;
                                }).build());
                    }
                }
                loadAdSignal.send();
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Closes at once if an ad is already showing, the pay panel is up, or no ad sources are
     * loaded. Otherwise the load callback checks the interval rule again, since the page may have
     * changed while the ad loaded, and shows only the container for the loaded ad type. Error,
     * no-fill and close callbacks all send closeAdSignal.
     */
    private void showReaderAd() {
        if (shadeLayout.getVisibility() == View.VISIBLE || extraInfoLayout.getVisibility() == View.VISIBLE) {
            closeAdSignal.send();
        } else if (adPresenter.getADInfoList().isEmpty()) {
            closeAdSignal.send();
        } else {
            adPresenter.setADListener(facade -> {
                if ((chapterAdInterval > 0 && pagePresenter.getPageIndex() == 0 && pagePresenter.getChapterIndex() > 0 && pagePresenter.getChapterIndex() % chapterAdInterval == 0)
                        || (pageAdInterval > 0 && pagePresenter.getPageIndex() > 0 && pagePresenter.getPageIndex() % pageAdInterval == 0)) {
                    shadeLayout.setVisibility(View.VISIBLE);
                    adLayout.setVisibility(View.VISIBLE);
                    gdtLayout.setVisibility(facade.getType() == ADType.GDT.type ? View.VISIBLE : View.GONE);
                    ttLayout.setVisibility(facade.getType() == ADType.TT.type ? View.VISIBLE : View.GONE);
                    yrADLayout.setVisibility(facade.getType() == ADType.YR.type ? View.VISIBLE : View.GONE);
                    Log.e("COMMON_AD", "reader ad loaded");
                } else {
                    Log.e("COMMON_AD", "reader page skipped");
                    closeAdSignal.send();
                }
            }, (facade, e) -> {
                Log.e("COMMON_AD", "reader ad error " + e.toString());
                closeAdSignal.send();
            }, (facade, e) -> {
                Log.e("COMMON_AD", "reader no ad" + e.toString());
                closeAdSignal.send();
            }, facade -> {
                Log.e("COMMON_AD", "reader ad closed");
                closeAdSignal.send();
            }, facade -> {
            });
            adPresenter.showAD(this);
        }
    }

    /**
     * 章节是否可直接阅读（免费或已购买），可读章节才使用本地缓存
     */
    private boolean isChapterAvailable(ChapterInfo info) {
        return bookInfo.isTypeOf(0) || (!bookInfo.isTypeOf(1) &&
                (bookInfo.isTypeOf(2) && !bookInfo.isChapterNeedBuy(info, boughtChapterIds)
                        || bookInfo.isTypeOf(3) && !bookInfo.isBookNeedBuy(info, boughtChapterIds)
                        || bookInfo.isTypeOf(4) && !bookInfo.isChapterNeedVip(info, boughtChapterIds)));
    }

    /**
     * 是否允许自动购买（配置中未隐藏自动购买）
     */
    private boolean isAutoBuyEnabled() {
        // Any failure reading the config, such as a missing switch section, counts as auto-buy
        // being hidden.
        try {
            return AppContext.getInstance().getConfigInfo().getSwitchInfo().getHideAutoBuy() != 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 更新阅读时间
     */
    private void updateReadTime() {
        long currentTime = System.currentTimeMillis();
        if (getWeekStartTime() > lastUpdateReadTime) {
            weekReadTime = 0;
        } else {
            weekReadTime += (currentTime - lastUpdateReadTime);
        }
        lastUpdateReadTime = currentTime;
        AppContext.putLong("week_read_time_key", weekReadTime);
        AppContext.putLong("last_update_read_time_key", lastUpdateReadTime);
    }

    /**
     * @return 本周起始时间,以周一0点为准
     */
    private long getWeekStartTime() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        dayOfWeek = dayOfWeek == 0 ? 7 : dayOfWeek;
        calendar.add(Calendar.DAY_OF_MONTH, -dayOfWeek + 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    /**
     * Wires the main machine: start, book info valid, chapter list loaded, then reading, with
     * failure states that return on retry or network recovery. Reading branches into the chapter,
     * book, VIP and recharge states, which all return to chapter list loaded when paid or to
     * reading when cancelled.
     */
    private void setupStateMachine() {

        // 关系绑定
        mainStateMachine.setInitialState(startState);
        // Base info is loaded on entry, and success or failure both move on, so a failed refresh
        // falls back to the existing book data.
        startState.addTransition(baseInfoCheckCompleteSignal, bookInfoValidState)
                .onEnter(signal -> loadBaseInfo().subscribe(result -> baseInfoCheckCompleteSignal.send(), error -> baseInfoCheckCompleteSignal.send()));

        // A local file gets one synthetic chapter named after the book, resumed from the saved
        // offset. Entered from start, this state loads the chapter list right away. Re-entered
        // after retry or network recovery, it refreshes base info first.
        bookInfoValidState.addTransition(chapterListLoadedSignal, chapterListLoadedState)
                .addTransition(interfaceErrorSignal, chapterListLoadFailedState)
                .onEnter(signal -> {
                    if (getString(R.string.local_file).equals(bookInfo.getType())) {
                        ChapterInfo info = new ChapterInfo();
                        info.setChapterName(bookInfo.getName());
                        chapters.clear();
                        chapters.add(info);
                        chapterList.clear();
                        chapterList.add(info);
                        chapterStartPos = BookMarkManager.getInstance().getReadPosition(bookInfo.getId())[1] + 1;
                        chapterListLoadedSignal.send();
                    } else if (signal == baseInfoCheckCompleteSignal) {
                        loadChapterList();
                    } else {
                        loadBaseInfo().subscribe(result -> loadChapterList(), error -> loadChapterList());
                    }
                });

        // Shows the empty layout with its retry button; the retry and network-recovery signals
        // both lead back to list loading.
        chapterListLoadFailedState.addTransition(tryAgainClickSignal, bookInfoValidState)
                .addTransition(networkResumeSignal, bookInfoValidState)
                .onEnter(signal -> {
                    emptyLayout.setVisibility(View.VISIBLE);
                });

        // Sets up the TOC, then loads content. After a network recovery where the presenter
        // already shows a different loaded chapter, that chapter is adopted and reading resumes
        // without a reload. Local files open as one book. Remote chapters refresh base info first,
        // so purchase state is current.
        chapterListLoadedState.addTransition(chapterInfoLoadedSignal, readState)
                .addTransition(interfaceErrorSignal, chapterLoadFailedState)
                .onEnter(signal -> {
                    initTocAdapter();
                    if (signal == networkResumeSignal &&            //因网络问题连接成功而再次进入该状态
                            pagePresenter.getChapterIndex() < chapterPages.size() && chapterPages.get(pagePresenter.getChapterIndex()).isLoaded()
                            && pagePresenter.getChapterIndex() != currentChapterIndex) {
                        currentChapterIndex = pagePresenter.getChapterIndex();
                        chapterInfoLoadedSignal.send();
                    } else {
                        if (getString(R.string.local_file).equals(bookInfo.getType())) {
                            pagePresenter.openBook(new BookList(0, bookInfo.getName(), bookInfo.getId(), chapterStartPos, null));
                            chapterInfoLoadedSignal.send();
                        } else {
                            loadBaseInfo().subscribe(result -> loadChapterContent(), error -> loadChapterContent());
                        }
                    }
                });

        // Shows the empty layout; retry and network recovery lead back to chapter list loaded,
        // which loads the content again.
        chapterLoadFailedState.addTransition(tryAgainClickSignal, chapterListLoadedState)
                .addTransition(networkResumeSignal, chapterListLoadedState)
                .onEnter(signal -> {
                    emptyLayout.setVisibility(View.VISIBLE);
                });

        // Reading returns to chapter list loaded on position selection or payment, which reloads
        // content. Silent chapter changes and retries re-enter reading itself so afterEnter runs
        // again. Lock signals go to the buy, VIP and recharge states.
        readState.addTransition(havePaidSignal, chapterListLoadedState)
                .addTransition(readNeedVipSignal, vipNotBoughtState)
                .addTransition(readNeedBuyBookSignal, bookNotBoughtState)
                .addTransition(readNeedBuyChapterSignal, chapterNotBoughtState)
                .addTransition(requestRechargeSignal, rechargingState)
                .addTransition(chapterChangedSilentlySignal, readState)
                .addTransition(tryAgainClickSignal, readState)
                .addTransition(selectPositionSignal, chapterListLoadedState)
                .onEnter(signal -> {
                    // Each entry hides any loading view, turns page turning back on after the
                    // purchase states disabled it, and restores full-screen mode.
                    if (isLoading()) {
                        hideLoading();
                    }
                    pagePresenter.getPageWidget().setEnable(true);
                    hideSystemUi();
                })
                .afterEnter(signal -> {
                    if (tryAgainClickSignal == signal) {
                        selectPositionSignal.send();
                    } else {
                        if (bookInfo.getReadChapter() > 0) {
                            bookInfo.setReadChapter(-1);
                        }
                        ChapterInfo info = (currentChapterIndex >= 0 && currentChapterIndex < chapters.size()) ? chapters.get(currentChapterIndex) : null;
                        if (info != null && !getString(R.string.local_file).equals(bookInfo.getType())) {
                            reportedChapters.put(info.getChapterID(), info);
                            if (TextUtils.isEmpty(info.getContent()) && isChapterAvailable(info) && pagePresenter.getCurrentChapter() != null && pagePresenter.getCurrentChapter().getPageCount() <= 0) {//若无章节内容 显示emptyView
                                emptyLayout.setVisibility(View.VISIBLE);
                                extraInfoLayout.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                chapterStartPos = 0;
                                RushedInfo rushedInfo = (RushedInfo) AppContext.getInstance().getRushedInfoMap().get(bookInfo.getId());
                                // Unlike isChapterAvailable, a type-1 book counts as readable here
                                // while its rushed-info end time has not passed, so it can be read
                                // even though its text is never cached.
                                if ((bookInfo.isTypeOf(1) && rushedInfo != null && rushedInfo.getEndTime() * 1000L >= System.currentTimeMillis()) ||
                                        bookInfo.isTypeOf(0) || (bookInfo.isTypeOf(2) && !bookInfo.isChapterNeedBuy(info, boughtChapterIds))
                                        || (bookInfo.isTypeOf(3) && !bookInfo.isBookNeedBuy(info, boughtChapterIds))
                                        || (bookInfo.isTypeOf(4) && !bookInfo.isChapterNeedVip(info, boughtChapterIds))) {

                                    extraInfoLayout.setVisibility(View.GONE);

                                    // An ad is not requested after a silent chapter change, since
                                    // the page-show listener already covers pages reached by
                                    // paging.
                                    if (signal != chapterChangedSilentlySignal &&
                                            ((chapterAdInterval > 0 && pagePresenter.getPageIndex() == 0 && pagePresenter.getChapterIndex() > 0 && pagePresenter.getChapterIndex() % chapterAdInterval == 0)
                                                    || (pageAdInterval > 0 && pagePresenter.getPageIndex() > 0 && pagePresenter.getPageIndex() % pageAdInterval == 0))) {
                                        Log.e("COMMON_AD", "readWithoutMenuState request ad show: " + pagePresenter.getPageIndex() + " - " + pagePresenter.getChapterIndex());
                                        requestReaderAd();
                                    }
                                } else {
                                    // Auto-buy starts only for a chapter that needs buying, with
                                    // auto-buy on and allowed. Cancel and error signals are
                                    // excluded, so a refused or failed purchase returns to reading
                                    // with the pay panel instead of retrying forever.
                                    if (signal != cancelPaySignal && signal != interfaceErrorSignal && bookInfo.isChapterNeedBuy(info, boughtChapterIds) &&
                                            AppContext.getInstance().isAutoBuy() && isAutoBuyEnabled()) {
                                        readNeedBuyChapterSignal.send();
                                    } else {
                                        if (signal != chapterChangedSilentlySignal) {
                                            transLayout.setVisibility(View.VISIBLE);
                                        }
                                        showPayInfo();
                                    }
                                }
                            }
                        }
                    }
                });

        // Page turning stays off while buying. With auto-buy on and allowed, buyChapter runs at
        // once; otherwise cancel returns to reading, where the pay panel shows.
        chapterNotBoughtState.addTransition(havePaidSignal, chapterListLoadedState)
                .addTransition(cancelPaySignal, readState)
                .addTransition(interfaceErrorSignal, readState)
                .onEnter(signal -> {
                    pagePresenter.getPageWidget().setEnable(false);
                    if (AppContext.getInstance().isAutoBuy() && isAutoBuyEnabled()) {     //设置了自动购买 直接调用购买流程
                        buyChapter(chapters.get(currentChapterIndex), currentChapterIndex);
                    } else {
                        cancelPaySignal.send();
                    }
                });

        // Opens the book purchase screen; its result comes back through onActivityResult as a paid
        // or cancel signal.
        bookNotBoughtState.addTransition(havePaidSignal, chapterListLoadedState)
                .addTransition(cancelPaySignal, readState)
                .onEnter(signal -> {
                    pagePresenter.getPageWidget().setEnable(false);
                    Navigator.openBuyBook(context, bookInfo, true);
                });

        // Opens the VIP screen with page turning off until onActivityResult sends paid or cancel.
        vipNotBoughtState.addTransition(havePaidSignal, chapterListLoadedState)
                .addTransition(cancelPaySignal, readState)
                .onEnter(signal -> {
                    pagePresenter.getPageWidget().setEnable(false);
                    Navigator.openVip(context, bookInfo.getName());
                });

        // Opens the recharge screen. The paid signal reloads the chapter, while cancel or an error
        // returns to reading.
        rechargingState.addTransition(havePaidSignal, chapterListLoadedState)
                .addTransition(cancelPaySignal, readState)
                .addTransition(interfaceErrorSignal, readState)
                .onEnter(signal -> {
                    pagePresenter.getPageWidget().setEnable(false);
                    Navigator.openRecharge(this);
                });
    }

    /**
     * Only the nothing-showing state lets pages turn: its exit turns the page widget off and its
     * entry turns it back on. Any overlay therefore blocks paging until it closes.
     */
    private void setupMenuStateMachine() {
        menuStateMachine.setInitialState(nothingShowingState);
        nothingShowingState.addTransition(clickDictionarySignal, dictionaryShowingState)
                .addTransition(loadAdSignal, adShowingState)
                .addTransition(clickCenterSignal, menuShowingState)
                .onEnter(signal -> {
                    hideMenu();
                    pagePresenter.getPageWidget().setEnable(true);
                })
                .onExit(signal -> pagePresenter.getPageWidget().setEnable(false));

        // Center taps toggle the menu, and leaving the menu state for any other state slides the
        // bars out.
        menuShowingState.addTransition(loadAdSignal, adShowingState)
                .addTransition(clickCenterSignal, nothingShowingState)
                .addTransition(clickDictionarySignal, dictionaryShowingState)
                .onEnter(signal -> showMenu())
                .onExit(signal -> hideMenu());

        // The drawer header shows the chapter count once known, or a placeholder while the list is
        // still loading. Leaving the state closes the drawer.
        dictionaryShowingState
                .addTransition(loadAdSignal, adShowingState)
                .addTransition(backButtonPressedSignal, nothingShowingState)
                .addTransition(clickCenterSignal, nothingShowingState)
                .onEnter(signal -> {
                    tvDicCount.setText(!chapters.isEmpty() ? "共" + chapters.size() + "章" : "获取中");
                    drawerLayout.openDrawer(GravityCompat.START);
                })
                .onExit(signal -> drawerLayout.closeDrawer(GravityCompat.START));

        // Back, a center tap or closeAdSignal all leave the ad state. On leaving, the GDT
        // container's views are removed, the shade is hidden and the presenter closes its ad.
        adShowingState
                .addTransition(backButtonPressedSignal, nothingShowingState)
                .addTransition(clickCenterSignal, nothingShowingState)
                .addTransition(closeAdSignal, nothingShowingState)
                .onEnter(signal -> {
                    showReaderAd();
                })
                .onExit(signal -> {

                    gdtLayout.removeAllViewsInLayout();
                    shadeLayout.setVisibility(View.GONE);

                    adPresenter.closeAD();
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reader;
    }

}
