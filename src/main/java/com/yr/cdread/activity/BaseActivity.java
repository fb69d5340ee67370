/*
 * Base for the app's screens: a fixed creation sequence, plus helpers for a lazily made loading
 * dialog, view visibility, toasts and the status bar height. RxAppCompatActivity supplies the
 * lifecycle that subclasses bind their requests to.
 */
package com.yr.cdread.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import butterknife.ButterKnife;

/**
 * Sets the content view from getLayoutId(), binds the views, then runs init(), initData() and
 * bindClickListeners() in that order.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    protected Context context;
    protected Activity activity;
    /**
     * context, activity and mActivity are three names for this same activity.
     */
    protected Activity mActivity;
    private Dialog loadingDialog;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        mActivity = this;
        setContentView(getLayoutId());
        // Must follow setContentView, since binding looks the views up in the content just set;
        // the hooks run after it so they see bound fields.
        ButterKnife.bind(this);
        init();
        initData();
        bindClickListeners();
    }

    protected void init() {
    }

    protected void initData() {
    }

    protected void bindClickListeners() {
    }

    public void showLoading() {
        // The dialog is built once, is not cancellable, and is reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        // A finishing activity gets no dialog shown, though the dialog may still have been built.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public Boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public int getStatusBarHeight() {
        // Looks up the framework's status_bar_height dimension; an id of 0 means it is not
        // defined, and the method returns 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /** This base has no swipe-back gesture, so there is nothing to turn on or off. */
    public void setSwipeBackEnabled(Boolean enabled) {
    }

    public LayoutInflater getInflater() {
        return getLayoutInflater();
    }

    public void exitApp() {
        // Finishes this activity and those below it in the task that share its affinity.
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog before the window goes away with super.onDestroy.
        hideLoading();
        super.onDestroy();
    }
}
