/*
 * The constructor must run on the main thread after the reader's layout exists. After unbind, each
 * of the reader's view fields is null, so code that reads them later meets null.
 */
package com.yr.cdread.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;
import com.yr.cdread.widget.ReaderPayInfoView;

/**
 * Binds SMReaderActivity's fields to views found in source. unbind undoes it.
 */
public class SMReaderActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which both uses it and marks itself done by setting it to null.
   */
  private SMReaderActivity target;

  @UiThread
  public SMReaderActivity_ViewBinding(SMReaderActivity target, View source) {
    // Stored before any lookup, so the binder knows its target even if a lookup throws.
    this.target = target;

    // A required view that is missing or of the wrong type makes binding throw, with the quoted
    // field name in the message.
    target.shadeLayout = Utils.findRequiredViewAsType(source, R.id.rl_shade, "field 'shadeLayout'", ViewGroup.class);
    // Lookups run in this order and the first missing or mistyped view stops the constructor:
    // fields assigned before it stay set, and later ones keep their old values.
    target.transLayout = Utils.findRequiredViewAsType(source, R.id.trans_layout, "field 'transLayout'", ViewGroup.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbarLayout'", ViewGroup.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.iconBack = Utils.findRequiredViewAsType(source, R.id.icon_back, "field 'iconBack'", ImageView.class);
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tvHeadTitle'", TextView.class);
    target.tvVipFree = Utils.findRequiredViewAsType(source, R.id.tv_vip_free, "field 'tvVipFree'", TextView.class);
    // Typed RelativeLayout, so the rl_bottom view must be a RelativeLayout or a subclass of it.
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    target.tvNightPattern = Utils.findRequiredViewAsType(source, R.id.tv_dayornight, "field 'tvNightPattern'", TextView.class);
    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    target.tvDirectory = Utils.findRequiredViewAsType(source, R.id.tv_directory, "field 'tvDirectory'", TextView.class);
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    // Typed DrawerLayout, so the layout_drawer view must be a DrawerLayout or a subclass of it.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.layout_drawer, "field 'drawerLayout'", DrawerLayout.class);
    target.directoryLayout = Utils.findRequiredViewAsType(source, R.id.layout_directory, "field 'directoryLayout'", ViewGroup.class);
    target.tvTocHead = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTocHead'", TextView.class);
    target.tvDicCount = Utils.findRequiredViewAsType(source, R.id.tv_dic_count, "field 'tvDicCount'", TextView.class);
    target.ivDicBack = Utils.findRequiredViewAsType(source, R.id.iv_dic_back, "field 'ivDicBack'", ImageView.class);
    // The table-of-contents list must be a ListView or a subclass of it.
    target.lvTocList = Utils.findRequiredViewAsType(source, R.id.lv_toc_list, "field 'lvTocList'", ListView.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'adLayout'", ViewGroup.class);
    target.gdtLayout = Utils.findRequiredViewAsType(source, R.id.layout_gdt, "field 'gdtLayout'", ViewGroup.class);
    target.ttLayout = Utils.findRequiredViewAsType(source, R.id.layout_tt, "field 'ttLayout'", ViewGroup.class);
    target.yrADLayout = Utils.findRequiredViewAsType(source, R.id.layout_yr_ad, "field 'yrADLayout'", ViewGroup.class);
    target.ivAdSlide = Utils.findRequiredViewAsType(source, R.id.iv_ad_slide, "field 'ivAdSlide'", ImageView.class);
    target.ivCloseAdYR = Utils.findRequiredViewAsType(source, R.id.iv_close_ad_yr, "field 'ivCloseAdYR'", ImageView.class);
    target.ivCloseAd = Utils.findRequiredViewAsType(source, R.id.iv_close_ad, "field 'ivCloseAd'", ImageView.class);
    target.extraInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_extra_info, "field 'extraInfoLayout'", ViewGroup.class);
    // The pay_info_view view must be the app's ReaderPayInfoView or a subclass of it.
    target.payInfoView = Utils.findRequiredViewAsType(source, R.id.pay_info_view, "field 'payInfoView'", ReaderPayInfoView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty_content, "field 'emptyLayout'", ViewGroup.class);
    target.tvTryAgain = Utils.findRequiredViewAsType(source, R.id.tv_try_again, "field 'tvTryAgain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SMReaderActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call sees null and throws, and the binder no longer
    // holds the activity.
    this.target = null;

    // Every field bound in the constructor is cleared here, each in the same order as it was
    // bound.
    target.shadeLayout = null;
    target.transLayout = null;
    target.appbarLayout = null;
    target.ivShare = null;
    target.iconBack = null;
    target.tvHeadTitle = null;
    target.tvVipFree = null;
    target.rl_bottom = null;
    target.tvNightPattern = null;
    target.tvSetting = null;
    target.tvDirectory = null;
    target.tvMark = null;
    target.drawerLayout = null;
    target.directoryLayout = null;
    target.tvTocHead = null;
    target.tvDicCount = null;
    target.ivDicBack = null;
    target.lvTocList = null;
    target.adLayout = null;
    target.gdtLayout = null;
    target.ttLayout = null;
    target.yrADLayout = null;
    target.ivAdSlide = null;
    target.ivCloseAdYR = null;
    target.ivCloseAd = null;
    target.extraInfoLayout = null;
    target.payInfoView = null;
    target.emptyLayout = null;
    target.tvTryAgain = null;
  }
}
