/*
 * Binds TxtReaderActivity's view fields to views from its layout and releases them later. The
 * constructor looks up each id in source through findRequiredViewAsType and assigns the view to
 * the matching field on the target. unbind clears the same fields and the stored target, so it can
 * succeed only once per binding.
 */
package com.yr.cdread.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;
import com.yr.readerlibrary.reader.DocumentView;

/**
 * TxtReaderActivity的ButterKnife初始化
 */
public class TxtReaderActivity_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; null afterwards marks the bindings as cleared.
     */
    private TxtReaderActivity target;

    /**
     * Must run on the UI thread; each lookup requires the view to exist in source with the given
     * type, and the quoted field name is used in the error when it does not.
     */
    @UiThread
    public TxtReaderActivity_ViewBinding(TxtReaderActivity target, View source) {
        this.target = target;
        target.bottomMenuLayout = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'bottomMenuLayout'", ViewGroup.class);
        target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbarLayout'", ViewGroup.class);
        target.shadeLayout = Utils.findRequiredViewAsType(source, R.id.rl_shade, "field 'shadeLayout'", ViewGroup.class);
        target.adLayout = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'adLayout'", ViewGroup.class);
        target.gdtLayout = Utils.findRequiredViewAsType(source, R.id.layout_gdt, "field 'gdtLayout'", ViewGroup.class);
        target.ttLayout = Utils.findRequiredViewAsType(source, R.id.layout_tt, "field 'ttLayout'", ViewGroup.class);
        target.ivCloseAd = Utils.findRequiredViewAsType(source, R.id.iv_close_ad, "field 'ivCloseAd'", ImageView.class);
        target.yrADLayout = Utils.findRequiredViewAsType(source, R.id.layout_yr_ad, "field 'yrADLayout'", ViewGroup.class);
        target.ivCloseAdYR = Utils.findRequiredViewAsType(source, R.id.iv_close_ad_yr, "field 'ivCloseAdYR'", ImageView.class);
        target.directoryLayout = Utils.findRequiredViewAsType(source, R.id.layout_directory, "field 'directoryLayout'", ViewGroup.class);
        target.ivDicBack = Utils.findRequiredViewAsType(source, R.id.iv_dic_back, "field 'ivDicBack'", ImageView.class);
        target.lvTocList = Utils.findRequiredViewAsType(source, R.id.lv_toc_list, "field 'lvTocList'", ListView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.layout_drawer, "field 'drawerLayout'", DrawerLayout.class);
        target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
        target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
        target.tvDirectory = Utils.findRequiredViewAsType(source, R.id.tv_directory, "field 'tvDirectory'", TextView.class);
        // The R.id.tv_title view is stored in tvTocHead, separate from tvHeadTitle, which uses
        // R.id.tv_head_title.
        target.tvTocHead = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTocHead'", TextView.class);
        target.iconBack = Utils.findRequiredViewAsType(source, R.id.icon_back, "field 'iconBack'", ImageView.class);
        target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tvHeadTitle'", TextView.class);
        target.ivMenuMore = Utils.findRequiredViewAsType(source, R.id.iv_menu_more, "field 'ivMenuMore'", ImageView.class);
        target.tvNightPattern = Utils.findRequiredViewAsType(source, R.id.tv_dayornight, "field 'tvNightPattern'", TextView.class);
        target.tvDicCount = Utils.findRequiredViewAsType(source, R.id.tv_dic_count, "field 'tvDicCount'", TextView.class);//目录标题的章节长
        target.ivAdSlide = Utils.findRequiredViewAsType(source, R.id.iv_ad_slide, "field 'ivAdSlide'", ImageView.class);
        // DocumentView comes from the reader library and is bound like the platform views, by id
        // and checked type.
        target.documentView = Utils.findRequiredViewAsType(source, R.id.reader_view, "field 'documentView'", DocumentView.class);
    }

    /**
     * Subclasses overriding unbind must call this version so the fields bound here are cleared
     * too.
     */
    @CallSuper
    @Override
    public void unbind() {
        // Copied to a local before this.target is nulled so the field clearing below can still
        // reach the activity.
        TxtReaderActivity target = this.target;
        // A second call finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Every field set in the constructor is nulled here so the binding holds no view
        // references after unbinding; a field added to the constructor needs a matching line in
        // this list.
        target.bottomMenuLayout = null;
        target.appbarLayout = null;
        target.shadeLayout = null;
        target.adLayout = null;
        target.gdtLayout = null;
        target.ttLayout = null;
        target.ivCloseAd = null;
        target.yrADLayout = null;
        target.ivCloseAdYR = null;
        target.directoryLayout = null;
        target.ivDicBack = null;
        target.lvTocList = null;
        target.drawerLayout = null;
        target.tvSetting = null;
        target.tvMark = null;
        target.tvDirectory = null;
        target.tvTocHead = null;
        target.iconBack = null;
        target.tvHeadTitle = null;
        target.ivMenuMore = null;
        target.tvNightPattern = null;
        target.tvDicCount = null;
        target.ivAdSlide = null;
        target.documentView = null;
    }
}
