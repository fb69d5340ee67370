/*
 * Connects a ShelfFragment to its inflated views. The constructor looks up each required view in
 * source, assigns it to the matching field with a type check, and wires click listeners that
 * forward to the fragment's handlers. Views with handlers are also kept in private fields so that
 * unbind can remove their listeners. unbind clears every bound field and listener, and calling it
 * a second time throws.
 */
package com.yr.cdread.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class ShelfFragment_ViewBinding implements Unbinder {
  private ShelfFragment target;

  private View viewBlockBBtnL;

  private View viewBlockBBtnR;

  private View viewBottomDelete;

  private View viewTitleSearch;

  private View viewTitleMore;

  private View viewPagerSkip;

  @UiThread
  public ShelfFragment_ViewBinding(final ShelfFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the quoted text names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleLayoutBlockB = Utils.findRequiredViewAsType(source, R.id.title_layout_block_b, "field 'mTitleLayoutBlockB'", LinearLayout.class);
    target.mTitleLayoutBlockT = Utils.findRequiredViewAsType(source, R.id.title_layout_block_t, "field 'mTitleLayoutBlockT'", RelativeLayout.class);
    // A view that gets both a field and a click handler is found once, cast for the field, and
    // kept in a private field for unbind.
    view = Utils.findRequiredView(source, R.id.title_layout_block_b_btn_l, "field 'mBlockBBtnL' and method 'onBlockBBtnLClicked'");
    target.mBlockBBtnL = Utils.castView(view, R.id.title_layout_block_b_btn_l, "field 'mBlockBBtnL'", TextView.class);
    viewBlockBBtnL = view;
    // ButterKnife's debouncing listener drops a click that follows another too quickly, so one tap
    // cannot run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBlockBBtnLClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_layout_block_b_btn_r, "field 'mBlockBBtnR' and method 'onBlockBBtnRClicked'");
    target.mBlockBBtnR = Utils.castView(view, R.id.title_layout_block_b_btn_r, "field 'mBlockBBtnR'", TextView.class);
    viewBlockBBtnR = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBlockBBtnRClicked(v);
      }
    });
    target.bottomDeleteLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout_delete, "field 'bottomDeleteLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.bottom_btn_delete, "field 'tvBottomDelete' and method 'onEditModeDeletedClicked'");
    target.tvBottomDelete = Utils.castView(view, R.id.bottom_btn_delete, "field 'tvBottomDelete'", TextView.class);
    viewBottomDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditModeDeletedClicked(v);
      }
    });
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyLayout'", ViewGroup.class);
    target.topBookLayout = Utils.findRequiredViewAsType(source, R.id.top_book_layout, "field 'topBookLayout'", RelativeLayout.class);
    target.topBookName = Utils.findRequiredViewAsType(source, R.id.top_book_name, "field 'topBookName'", TextView.class);
    target.topBookDesc = Utils.findRequiredViewAsType(source, R.id.top_book_desc, "field 'topBookDesc'", TextView.class);
    target.topBookImag = Utils.findRequiredViewAsType(source, R.id.top_book_imag, "field 'topBookImag'", ImageView.class);
    target.readedTimeTv = Utils.findRequiredViewAsType(source, R.id.readed_time_tv, "field 'readedTimeTv'", TextView.class);
    // The search, more and pager-skip views get only handlers and have no fields on the fragment.
    view = Utils.findRequiredView(source, R.id.title_layout_search, "method 'onTitleLayoutSearchClicked'");
    viewTitleSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleLayoutSearchClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_layout_more, "method 'onTitleLayoutMoreClicked'");
    viewTitleMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleLayoutMoreClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pager_skip_btn, "method 'onToMallClicked'");
    viewPagerSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onToMallClicked takes no arguments, so the clicked view is not passed on.
        target.onToMallClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShelfFragment target = this.target;
    // target also serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment holds no views once its view is gone.
    target.mRecyclerView = null;
    target.mTitleLayoutBlockB = null;
    target.mTitleLayoutBlockT = null;
    target.mBlockBBtnL = null;
    target.mBlockBBtnR = null;
    target.bottomDeleteLayout = null;
    target.tvBottomDelete = null;
    target.emptyLayout = null;
    target.topBookLayout = null;
    target.topBookName = null;
    target.topBookDesc = null;
    target.topBookImag = null;
    target.readedTimeTv = null;

    // Listeners are removed before the references are dropped, so clicks on views that outlive the
    // binding no longer reach the fragment.
    viewBlockBBtnL.setOnClickListener(null);
    viewBlockBBtnL = null;
    viewBlockBBtnR.setOnClickListener(null);
    viewBlockBBtnR = null;
    viewBottomDelete.setOnClickListener(null);
    viewBottomDelete = null;
    viewTitleSearch.setOnClickListener(null);
    viewTitleSearch = null;
    viewTitleMore.setOnClickListener(null);
    viewTitleMore = null;
    viewPagerSkip.setOnClickListener(null);
    viewPagerSkip = null;
  }
}
