/*
 * Runs the app's main screen: a pager holding the shelf, book-mall and personal pages plus any
 * configured embedded web pages, with a bottom tab row kept in step with it. initData builds the
 * page list and the tab row and wires the clicks. After the first layout pass it hands off to
 * ShelfPopupController, which chains the startup popups and also owns the guide, history and exit
 * dialogs. The shelf group and shelf edit layers are child fragments that the shelf page shows and
 * hides through the listener callbacks, using slide and fade animations. EventBus events switch
 * pages, reload embedded pages and toggle young mode, and preference keys in AppContext.accessor
 * record which one-time prompts have already run.
 */
package com.yr.cdread.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.coder.mario.android.utils.DisplayUtils
import com.google.gson.Gson
import com.trello.rxlifecycle3.android.ActivityEvent
import com.umeng.analytics.MobclickAgent
import com.yr.cdread.AppContext
import com.yr.cdread.ad.QCADClickHandler
import com.yr.cdread.adapter.observer.SimpleObserver
import com.yr.cdread.bean.NovelHistoryInfo
import com.yr.cdread.bean.TabInfo
import com.yr.cdread.bean.UserInfo
import com.yr.cdread.bean.data.BookInfo
import com.yr.cdread.bean.event.PagerControlEvent
import com.yr.cdread.bean.event.YoungEvent
import com.yr.cdread.bean.result.MainRecommendsInfo
import com.yr.cdread.fragment.BookMallFragment
import com.yr.cdread.fragment.BookMallPagerFragment
import com.yr.cdread.fragment.ShelfFragment
import com.yr.cdread.fragment.InnerBrowserFragment
import com.yr.cdread.fragment.MyFragment
import com.yr.cdread.helper.MainPageManager
import com.yr.cdread.helper.PageRouter
import com.yr.cdread.manager.EngineManager
import com.yr.cdread.pop.BookCoverPopup
import com.yr.cdread.pop.MainRecommendsDialog
import com.yr.cdread.pop.YoungTipDialog
import com.yr.cdread.utils.AppInfoUtils
import com.yr.cdread.utils.BrowserUtils
import com.yr.cdread.utils.DateUtil
import com.yr.cdread.utils.UpdateUtil
import com.yr.cdread.vm.ShelfViewModel
import com.yr.cdread.vm.ViewModelFactory
import com.yr.cdread.widget.QYViewPager
import com.yr.common.ad.ADListener
import com.yr.common.ad.ADPosition
import com.yr.common.ad.ADPresenter
import com.yr.common.ad.ADType
import com.yr.common.ad.facade.ADFacade
import com.yr.common.ad.statistic.ExternalStatisticManager
import com.yr.common.ad.statistic.StatisticManager
import com.yr.common.ad.strategy.ADStrategyFactory
import com.yr.corelib.adapter.PagerChangeAdapterListener
import com.yr.corelib.bean.BaseResult
import com.yr.corelib.util.EventUtils
import com.yr.corelib.util.Optional
import com.yr.corelib.util.ViewFinder
import com.yr.qmzs.R

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements both shelf listener interfaces, so the shelf fragments can ask the activity to show
 * or hide the group and edit layers, which live in the activity's own layout.
 */
class MainActivity : BaseActivity(), ShelfFragment.ShelfListener, BookMallPagerFragment.ShelfGroupListener {
    /**
     * Stays null until initData assigns it, and is used only to add the channel book to the shelf.
     */
    private var shelfViewModel: ShelfViewModel? = null

    private var isYoungMode = false//年轻人模式
    /**
     * These three instances are created once per activity. Lookups find their pager index by
     * identity (===), so they must be the same objects that sit in fragments.
     */
    private val shelfFragment = ShelfFragment()
    private val bookMallFragment = BookMallFragment()
    private val myFragment = MyFragment()

    /**
     * Pager pages in display order, whose indices are the pager positions. Tabs map onto it by
     * counting only the tabs that own a page. initData clears and refills it before the adapter is
     * attached.
     */
    private val fragments = ArrayList<Fragment>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private var popupController = ShelfPopupController()

    /**
     * Every page change re-marks the tab row. Landing on the shelf page also asks for the shelf
     * guide, which shows at most once because showShelfGuide checks and sets its preference flag.
     */
    private val pagerChangeListener = object : PagerChangeAdapterListener() {
        override fun onPageSelected(position: Int) {
            updateTabSelection(position)

            if (position < fragments.size){
                if (fragments[position] === shelfFragment){
                    popupController.showShelfGuide()
                }
            }
        }
    }

    /**
     * Reads the live fragments list on each call, so the list must be complete before this adapter
     * is set on the pager.
     */
    private inner class ShelfPagerAdapter(manager: FragmentManager) :
        FragmentPagerAdapter(manager) {

        override fun getItem(position: Int): Fragment {
            val fragment = if (position < fragments.size) fragments[position] else null
            return fragment!!
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * First stage of a two-stage icon load. The unselected icon becomes the state list's default
     * entry, and only then is info.imageUrl loaded into a TabIconSelectedTarget. If this first
     * load never succeeds, the second one is never started and the image view keeps whatever it
     * had.
     */
    private inner class TabIconTarget constructor(
            private val activity: MainActivity,
            val drawableState: StateListDrawable,
            private val info: TabInfo,
            val imageView: ImageView?
    ) : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            // The negated attribute matches any state in which state_selected is absent.
            drawableState.addState(intArrayOf(-android.R.attr.state_selected), resource)
            Glide.with(activity)
                    .load(info.imageUrl)
                    .into(
                            TabIconSelectedTarget(
                                    this
                            )
                    )
        }
    }

    /**
     * Second stage: it adds the selected icon to the same StateListDrawable and only then hands
     * the drawable to the image view. The icon then follows view.isSelected as set by
     * updateTabSelection.
     */
    private class TabIconSelectedTarget constructor(private val parent: TabIconTarget) : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            parent.drawableState.addState(intArrayOf(android.R.attr.state_selected), resource)
            parent.imageView?.setImageDrawable(parent.drawableState)
        }
    }

    /**
     * Error handler for the initial page lookup in initData. It only prints the stack trace.
     */
    private class ShowTabErrorConsumer : Consumer<Throwable> {
        companion object {
            val instance = ShowTabErrorConsumer()
        }

        override fun accept(obj: Throwable) {
            obj.printStackTrace()
        }
    }

    /**
     * Error handler for the page lookup run on action 281. It only prints.
     */
    private class PagerSelectErrorConsumer : Consumer<Throwable> {
        companion object {
            val instance = PagerSelectErrorConsumer()
        }

        override fun accept(obj: Throwable) {
            obj.printStackTrace()
        }
    }

    /**
     * Error handler for the page lookup run on action 279. It only prints.
     */
    private class PagerResetErrorConsumer : Consumer<Throwable> {
        companion object {
            val instance = PagerResetErrorConsumer()
        }

        override fun accept(obj: Throwable) {
            obj.printStackTrace()
        }
    }

    /**
     * Closes the exit dialog without leaving the app.
     */
    private class DismissDialogListener(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Each override only delegates to the base adapter, so nothing in this class reacts to the
     * exit ad's outcome.
     */
    private class ExitAdListener : ADListener.ADAdapterListener() {
        override fun onADLoaded(adFacade: ADFacade) {
            super.onADLoaded(adFacade)
        }

        override fun onADError(adFacade: ADFacade, e: Throwable) {
            super.onADError(adFacade, e)
        }

        override fun onNoAD(adFacade: ADFacade, e: Throwable) {
            super.onNoAD(adFacade, e)
        }

    }

    /**
     * Passed to the update dialog as its dismiss listener, so the startup chain goes on once that
     * dialog closes. The young tip it shows here gets no listener of its own, so no recommendation
     * follows it on this path.
     */
    private class YoungTipDismissListener(private val controller: ShelfPopupController) : PopupWindow.OnDismissListener {
        override fun onDismiss() {
            if (controller.isYoungTipDue()){
                controller.showYoungTip()
            } else {
                controller.showRecommendDialog()
            }
        }
    }

    /**
     * One shared instance, posted one second after each onResume.
     */
    private class ResumeTaskRunnable : Runnable {
        companion object {
            val instance = ResumeTaskRunnable()
        }

        override fun run() {
            MainPageManager.instance.onPageResumed()
        }
    }

    /**
     * Loads the guide animation from the asset path and starts it.
     */
    private class ShelfGuideAnimConsumer : Optional.Consumer<LottieAnimationView> {
        companion object {
            val instance = ShelfGuideAnimConsumer()
        }

        override fun accept(lottieAnimationView: LottieAnimationView) {
            lottieAnimationView.setAnimation("anim/shelf_guide_anim.json")
            lottieAnimationView.playAnimation()
        }
    }

    /**
     * Fades and slides the second tip in with a 400 ms start delay. The first tip runs the same
     * 800 ms animation without a delay, so the two are staggered.
     */
    private class TipFadeInConsumer : Optional.Consumer<View> {
        companion object {
            val instance = TipFadeInConsumer()
        }

        override fun accept(view: View) {
            view.animate()
                    .alpha(1.0f)
                    .translationY(0.0f)
                    .setDuration(800)
                    .setStartDelay(400)
                    .start()
        }
    }

    /**
     * popup管理者
     */
    internal inner class ShelfPopupController {
        /**
         * Created on the first showHistoryPopup call and reused after that.
         */
        private var historyWindow: PopupWindow? = null
        /**
         * Set from initData. showExitDialog dereferences it with !!, so it must be set before back
         * presses can reach the exit dialog.
         */
        private var adPresenter: ADPresenter? = null

        /**
         * The flag is written before the popup is scheduled, so even if the activity goes away
         * during the 200 ms delay, the guide is not offered again.
         */
        fun showShelfGuide() {
            if (AppContext.accessor.getBoolean("sp_key_shelf_guide_show", false)) {
                return
            }
            AppContext.accessor.putBoolean("sp_key_shelf_guide_show", true)

            val contentView = LayoutInflater.from(this@MainActivity)
                    .inflate(R.layout.pop_shelf_guide, null)
            // Full-screen and focusable, so the guide takes touches until its next button
            // dismisses it.
            val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            popupWindow.animationStyle = R.style.anim_pop_fade_tran_y_b_in_out

            // The window is shown first, and its animation and tip views are set up afterwards
            // inside the same delayed task.
            mainHandler.postDelayed(
                    {
                        popupWindow.showAtLocation(this@MainActivity.window.decorView, Gravity.CENTER, 0, 0)

                        ViewFinder.find(contentView, R.id.lav_guide_anim, LottieAnimationView::class.java)
                                .ifPresent(ShelfGuideAnimConsumer.instance)

                        ViewFinder.find(contentView, R.id.tv_tip1, TextView::class.java)
                                .ifPresent(
                                        object : Optional.Consumer<TextView> {
                                            override fun accept(tvTip: TextView) {
                                                tvTip.text = getString(
                                                        R.string.welcome_to_use_app,
                                                        getString(com.qq.e.R.string.app_name)
                                                )
                                                tvTip.animate()
                                                        .alpha(1.0f)
                                                        .translationY(0.0f)
                                                        .setDuration(800)
                                                        .start()
                                            }
                                        }
                                )

                        ViewFinder.findView(contentView, R.id.tv_tip2)
                                .ifPresent(TipFadeInConsumer.instance)

                        ViewFinder.findView(contentView, R.id.next_btn_layout)
                                .ifPresent(
                                        object : Optional.Consumer<View> {
                                            override fun accept(view: View) {
                                                view.setOnClickListener { popupWindow.dismiss() }
                                            }
                                        }
                                )
                    },
                    200
            )
        }

        /**
         * Does nothing while young mode is on. Otherwise an update dialog takes priority, and the
         * young tip and the recommendation follow only once it is dismissed. Without an update,
         * the young tip is shown if it is due, and the recommendation comes after it.
         */
        fun showStartupPopups() {
            if (AppContext.accessor.getBoolean("sp_key_is_open_young", false)) {
                return
            }

            AppContext.accessor.getInstance()?.commonConfig?.upgradeInfo?.let {
                if (!it.url.isNullOrEmpty()){
                    // Needs a non-empty URL and an installed version code below upgradeCode. For
                    // example, installed 120 and upgradeCode 121 shows the dialog, while 121 and
                    // 121 skips it.
                    if (AppInfoUtils.getVersionCode(this@MainActivity) < it.upgradeCode) {
                        val updateDialog = UpdateUtil.createUpdateDialog(this@MainActivity, findViewById<QYViewPager>(R.id.view_pager), true, YoungTipDismissListener(this))
                        updateDialog?.show()
                        // Returning here defers the remaining popups to YoungTipDismissListener.
                        return
                    }
                }
            }

            if (isYoungTipDue()){
                showYoungTip(PopupWindow.OnDismissListener {
                    // Read again on dismiss, because young mode may have been turned on from the
                    // tip itself, in which case no recommendation follows.
                    if (AppContext.accessor.getBoolean("sp_key_is_open_young", false)) {
                        return@OnDismissListener
                    }
                    showRecommendDialog()
                })
            } else {
                showRecommendDialog()
            }
        }

        /**
         * Due only while young mode is off and the stored day differs from DateUtil.today().
         * showYoungTip stores today's value, so once shown, this returns false until that value
         * changes.
         */
        fun isYoungTipDue(): Boolean {
            return (!AppContext.accessor.getBoolean("sp_key_is_open_young", false)
                    && AppContext.accessor.getLong("sp_key_show_young_time", 0L) != DateUtil.today())
        }

        /**
         * 主页面推荐弹框
         */
        fun showRecommendDialog() {
            // Fetched on the io scheduler and delivered on the main thread. bindUntilEvent ends
            // the subscription on DESTROY, so no dialog opens after the activity is destroyed.
            EngineManager.getInstance().configEngine.getMainRecommends()
                    .compose(bindUntilEvent<BaseResult<MainRecommendsInfo>>(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseResult<MainRecommendsInfo>> {

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(result: BaseResult<MainRecommendsInfo>) {
                            // A dialog needs a result that passes checkParams with non-null data,
                            // a non-empty cover and a false result from isShowedAndSaveId for its
                            // id. Anything else is dropped silently.
                            if (result.checkParams() && result.data != null) {
                                val cover = result.data.cover
                                if (!TextUtils.isEmpty(cover) && !MainRecommendsInfo.isShowedAndSaveId(result.data.id)) {
                                    // The cover is preloaded, and the dialog opens from the ready
                                    // callback, so it appears only once its image is available. A
                                    // failed load shows nothing.
                                    val requestBuilder = Glide.with(this@MainActivity).load(cover)
                                    requestBuilder.listener(object : RequestListener<Drawable> {
                                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                            // Returning false leaves Glide's normal failure
                                            // handling in place.
                                            return false
                                        }

                                        override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                            MainRecommendsDialog(this@MainActivity).run {
                                                bindData(this@MainActivity, result.data)
                                                showAtLocation(this@MainActivity.findViewById<QYViewPager>(R.id.view_pager), Gravity.CENTER, 0, 0)
                                            }

                                            // Returning false lets Glide finish the preload as
                                            // usual after the dialog is opened.
                                            return false
                                        }
                                    })
                                    requestBuilder.preload()
                                }
                            }

                        }

                        // Failures only print, and no fallback popup is shown.
                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                        }

                        override fun onComplete() {

                        }
                    })
        }

        fun setAdPresenter(adPresenter: ADPresenter?) {
            this.adPresenter = adPresenter
        }

        /**
         * 显示退出对话框
         */
        fun showExitDialog(){
            // Skips building the dialog while the activity is finishing.
            if (this@MainActivity.isFinishing) return

            // Not cancelable, so back presses and outside taps leave it open; only its own views
            // close it.
            var dialog = AlertDialog.Builder(this@MainActivity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setCancelable(false).create()
            var dialogLayout = LayoutInflater.from(this@MainActivity).inflate(R.layout.dialog_application_exit_warning, null)
            var adParent = dialogLayout.findViewById<ViewGroup>(R.id.kit_id_advertisement_cover_layout)

            dialogLayout.findViewById<TextView>(R.id.id_application_exit_textview_01).setOnClickListener(DismissDialogListener(dialog))
            // Closes the dialog, opens the configured exit URL if there is one (logging an event
            // first), and then exits the app in every case.
            dialogLayout.findViewById<TextView>(R.id.id_application_exit_textview_02).setOnClickListener {
                dialog.dismiss()
                AppContext.accessor.getInstance()?.commonConfig?.let {
                    it.paramInfo?.let {
                        if (!it.appExitUrl.isNullOrEmpty()){
                            EventUtils.onEvent(this@MainActivity, "main_exit_web_ad")
                            BrowserUtils.open(this@MainActivity, it.appExitUrl)
                        }
                    }
                }

                exitApp()
            }

            // Tapping the ad holder closes the dialog and opens the VIP page instead of exiting.
            dialogLayout.findViewById<View>(R.id.application_exit_ad_holder).setOnClickListener {
                dialog.dismiss()
                PageRouter.openVip(mActivity, "会员广告底图")
            }

            // show() comes first, and the custom layout then replaces the window content. The
            // window gets a transparent background and 75% of the screen width, for example 1080
            // px giving 810 px, with its height wrapping the content.
            dialog.run {
                show()
                window!!.setContentView(dialogLayout)
                window!!.run {
                    val layoutParams = attributes
                    setBackgroundDrawableResource(R.drawable.transparent)
                    layoutParams.gravity = Gravity.CENTER
                    layoutParams.width = (DisplayUtils.getScreenWidth(this@MainActivity) * 0.75).toInt()
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                    attributes = layoutParams
                }
            }

            // The same presenter serves every opening of this dialog and is cleared before this
            // opening's sources are added.
            adPresenter!!.clearAD()

            // 274 × 0.5625 = 154.125, truncated to 154, which gives the 274-wide ad box a 16:9
            // height.
            var height =  (274f * 0.5625f).toInt()
            AppContext.accessor.getInstance()?.adConfig?.let {
                // The ad is configured and requested only when both the exit ad info and its
                // source list exist. Without them the dialog shows with an empty ad area.
                if (it.mainExitADInfo != null && it.mainExitADInfo.sourceList != null) {
                    adPresenter!!.setStrategy(ADStrategyFactory.create(it.mainExitADInfo.showType, "main_exit_ad"))

                    // Each source becomes one facade carrying its weight and order for the
                    // strategy to choose from. Only QC-type sources get a click handler, which
                    // holds the activity through a weak reference.
                    it.mainExitADInfo.sourceList.forEach {
                        adPresenter!!.addADConfigInfo(
                            ADFacade.Builder().setAid(it.appID)
                                .setPosition(ADPosition.MAIN_EXIT.position)
                                .setPid(it.placeID)
                                .setType(it.type)
                                .setRadius(5)
                                .setRootView(adParent)
                                .setWidth(274)
                                .setHeight(height)
                                .setAppName(getString(com.qq.e.R.string.app_name))
                                .setWeight(it.rate)
                                .setOrder(it.supplySort)
                                .setQCADClickListener(if (it.type == ADType.QC.type) QCADClickHandler(WeakReference(this@MainActivity)) else null)
                        .build())
                    }

                    adPresenter!!.setADListener(ExitAdListener())
                    adPresenter!!.showAD(this@MainActivity)
                }
            }
        }

        /**
         * Stores today's value before showing, which is what makes isYoungTipDue false afterwards.
         * The listener may be null.
         */
        fun showYoungTip(listener: PopupWindow.OnDismissListener? = null){
            AppContext.accessor.putLong("sp_key_show_young_time", DateUtil.today())
            var youngTipPop = YoungTipDialog(this@MainActivity)
            youngTipPop.setOnDismissListener(listener)
            youngTipPop.showAtLocation(findViewById<QYViewPager>(R.id.view_pager), Gravity.CENTER, 0, 0)
        }

        /**
         * 历史阅读小说提醒
         */
        fun showHistoryPopup(novelHistoryInfo: NovelHistoryInfo){
            // The popup is created once and reused, so its text and buttons keep the book from the
            // call that created it.
            if (historyWindow == null) {
                val popup = BookCoverPopup(this@MainActivity, novelHistoryInfo.cover, getString(R.string.history_read_go_on, novelHistoryInfo.novelName ?: ""))
                popup.setPositiveButton(getString(R.string.read_continue), View.OnClickListener {
                    // Dismisses before opening the reader, so the popup is not left over the main
                    // screen.
                    historyWindow?.dismiss()
                    openNovel(novelHistoryInfo.novelId, novelHistoryInfo.chapterIndex)
                })

                popup.setNegativeButton(getString(R.string.book_read_not), View.OnClickListener { historyWindow?.dismiss() })
                historyWindow = popup
            }
            // Anchored to the pager, which must be attached to a window, which is why
            // restoreNovelHistory posts this call.
            historyWindow?.showAtLocation(findViewById<QYViewPager>(R.id.view_pager), Gravity.CENTER, 0, 0)
        }
    }

    override fun showShelf() {
        findViewById<LinearLayout>(R.id.shelf_group_root_layout).run {
            // The panel is reset to offset 0 and alpha 0, then moved down by SizeUtils.dp2px(300.0f) and slid
            // back to 0 while fading in, both over 320 ms.
            translationY = 0f
            alpha = 0f
            animate()
                .alpha(1.0f)
                .setDuration(320L)
                .start()

            translationY = SizeUtils.dp2px(300.0f).toFloat()
            animate().translationY(0.0f).setDuration(320L).start()
        }

        // The group fragment was added hidden in initData. commitAllowingStateLoss lets this run
        // even after the state has been saved.
        supportFragmentManager.beginTransaction()
                .show(shelfFragment.getShelfGroupFragment())
                .commitAllowingStateLoss()
    }

    /**
     * Slides the panel 300 dp down while fading it out over 320 ms. After that it parks the panel
     * at its measured height and hides the group fragment. onBackPressed treats alpha > 0 as
     * "shown", and this fade takes the alpha back to 0.
     */
    override fun hideShelf() {
        findViewById<LinearLayout>(R.id.shelf_group_root_layout).run {
            animate().translationY(SizeUtils.dp2px(300.0f).toFloat()).setDuration(320).start()
            animate().alpha(0f).setDuration(320).start()

            postDelayed({
                translationY = measuredHeight.toFloat()
                supportFragmentManager.beginTransaction().hide(shelfFragment.getShelfGroupFragment()).commitAllowingStateLoss()
            }, 320)
        }
    }

    /**
     * Checks run in a fixed order: the page manager, the loading view, the shelf group layer, the
     * edit layer, and finally the exit dialog. This method itself never calls finish.
     */
    override fun onBackPressed(){
        if (MainPageManager.instance.handleBackPressed()) {
            return
        }

        if (isLoading()) {
            hideLoading()
            return
        }

        // Alpha is the visibility test here; onCreate starts it at 0 and hideShelf fades back to
        // 0.
        if (findViewById<LinearLayout>(R.id.shelf_group_root_layout).alpha > 0) {
            hideShelf()
        } else if (isViewVisible(findViewById<FrameLayout>(R.id.shelf_edit_fg_layout))) {
            shelfFragment.exitEditMode()
        } else {
            popupController.showExitDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DisplayUtils.adaptDensity(this, 52f)

        // Registered here and unregistered in onDestroy, so the @Subscribe methods only receive
        // events while the activity exists.
        EventBus.getDefault().register(this)
        setSwipeBackEnabled(false)

        StatisticManager.getInstance().start()

        // Any value other than 1, including a missing config, lets the guide logic run.
        if (AppContext.accessor.getInstance()?.commonConfig?.upgradeInfo?.isForcedUpgrade != 1) {
            showGuideIfNeeded()
        }

        ScreenUtils.setPortrait(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent), false)
            BarUtils.setStatusBarLightMode(this, true)
        } else {
            BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_status_bar_shadow_bg), false)
        }

        BarUtils.setStatusBarVisibility(this, true)

        // The panel starts invisible and a full screen height below its place. showShelf resets
        // both values before animating in.
        findViewById<LinearLayout>(R.id.shelf_group_root_layout).run {
            alpha = 0f
            translationY = ScreenUtils.getScreenHeight().toFloat()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()

        StatisticManager.getInstance().end()
        ExternalStatisticManager.getInstance().end()
        MainPageManager.instance.release()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Only an explicit 0 allows the jump; a missing config returns here as well.
        if (AppContext.accessor.getInstance()?.commonConfig?.upgradeInfo?.isForcedUpgrade != 0) {
            return
        }

        jumpToUrlNovel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveUserInfo(userInfo: UserInfo?) {
        // Any user-info event reloads every embedded web page; the payload itself is not read.
        for (fragment in fragments) {
            if (fragment !is InnerBrowserFragment) continue
            fragment.reload()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivePagerControlEvent(event: PagerControlEvent) {
        // Both actions look up a page by identity: range() walks the indices and keeps the first
        // match, or 0 when there is none. With no embedded pages the list is shelf, mall, my, so
        // the mall resolves to 1.
        if (281 == event.action) {
            // Action 281 also resets the book mall to its first inner tab before switching pages.
            bookMallFragment.setCurrentTab(0)
            Observable.range(0, fragments.size)
                    .filter(Predicate<Int> {
                        fragments[it] === bookMallFragment
                    })
                    .firstElement()
                    .defaultIfEmpty(0)
                    .subscribe(Consumer<Int> {
                        findViewById<QYViewPager>(R.id.view_pager).setCurrentItem(it)
                    }, PagerSelectErrorConsumer.instance)

        } else if (279 == event.action) {
            Observable.range(0, fragments.size)
                    .filter(Predicate<Int> {
                        fragments[it] === shelfFragment
                    })
                    .firstElement()
                    .defaultIfEmpty(0)
                    .subscribe(Consumer<Int> {
                        findViewById<QYViewPager>(R.id.view_pager).setCurrentItem(it)
                    }, PagerResetErrorConsumer.instance)
        }
    }

    override fun onResume() {
        super.onResume()

        // The message refresh runs at most every 30 × 60 × 1000 = 1,800,000 ms. The timestamp is
        // stored before the call, so a failed refresh still waits for the next window.
        if (System.currentTimeMillis() - AppContext.accessor.getLong("main_repeat_update_message_key", 0L) > 30 * 60 * 1000) {
            AppContext.accessor.putLong("main_repeat_update_message_key", System.currentTimeMillis())
            AppContext.accessor.getInstance()?.updateMessages()
        }

        mainHandler.postDelayed(ResumeTaskRunnable.instance, 1000)
    }

    /**
     * 青少年模式开启的管控
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onYoungEvent(event: YoungEvent) {
        this.isYoungMode = event.isOpenYoung
        if (isYoungMode) {
            findViewById<QYViewPager>(R.id.view_pager).currentItem = 1
            findViewById<FrameLayout>(R.id.fl_bottom).visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.fl_bottom).visibility = View.VISIBLE
        }
    }

    /**
     * 如果启动页面带了新手指导结果，那就用新手引导
     */
    private fun showGuideIfNeeded() {
        var hadShow = false

        var userSex = AppContext.accessor.getInstance()?.userInfo?.sex?:0
        if (AppContext.accessor.getBoolean("sp_key_have_guide_result", false)) {
            val guideResult = AppContext.accessor.getInstance()?.firstOpenResult?.guideResult
            if (guideResult != null) {
                var sex = guideResult.sex
                if (guideResult.data != null
                        && guideResult.data.size > 0
                        && sex != null
                        && (sex == 0 || sex == userSex)) {
                    if (guideResult.showStyle == 1) {
                        PageRouter.openGuide(this)
                        hadShow = true
                    } else if (guideResult.showStyle == 2) {
                        val firstBook = guideResult.data[0]
                        firstBook.readChapter = 1
                        PageRouter.openReader(this, firstBook)
                        hadShow = true
                    }
                }
            }
        }

        // When nothing was shown, a pending URL jump comes first, and the reading history is
        // offered only when there is no jump.
        if (hadShow) {
            AppContext.accessor.putBoolean("sp_key_have_guide_result", false)
        } else if (!jumpToUrlNovel()) {
            restoreNovelHistory()
        }
    }

    /**
     * Returns whether a jump happened. The history key is cleared with the jump keys, so a later
     * restoreNovelHistory does not offer a second book on top of it.
     */
    private fun jumpToUrlNovel(): Boolean {
        val bookId = AppContext.accessor.getString("sp_key_url_jump_novel_id", "");
        var chapterId = AppContext.accessor.getString("sp_key_url_jump_novel_chapter", "");

        if (!TextUtils.isEmpty(bookId)) {
            openNovel(bookId, chapterId);
            AppContext.accessor.putString("sp_key_url_jump_novel_id", null);
            AppContext.accessor.putString("sp_key_url_jump_novel_chapter", null);
            AppContext.accessor.putString("novel_history_info", null);
            return true;
        }

        return false;
    }

    override fun initData() {
        // Read before the pages are built so the young-mode override further down applies.
        isYoungMode = AppContext.accessor.getBoolean("sp_key_is_open_young", false)
        shelfViewModel = ViewModelProviders.of(this, ViewModelFactory.create(this))[ShelfViewModel::class.java]

        val config = AppContext.accessor.getInstance()?.commonConfig

        // Cleared first so the base pages are not duplicated, then refilled in the fixed order
        // shelf, mall, my.
        fragments.clear()
        fragments.addAll(arrayListOf(shelfFragment,bookMallFragment, myFragment))

        // 初始化底部Tab
        if (null != config
                && null != config.bottomTabInfo
                && null != config.bottomTabInfo.tabInfoList
                && !config.bottomTabInfo.tabInfoList.isEmpty()) {

            for (info in config.bottomTabInfo.tabInfoList) {
                // Only tabs with a non-empty h5Url produce a view; entries without one are skipped
                // entirely.
                if (info.h5Url != null && info.h5Url.isNotEmpty()) {
                    val view = getInflater()?.inflate(R.layout.main_bottom_tab_view, null)
                    view?.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)

                    var viewImg = view?.findViewById<ImageView>(R.id.iv_bottom_tab)
                    if(mActivity != null && viewImg != null){
                        // Types 8 and 4 get a local image right away, which stays until both
                        // remote icons arrive and TabIconTarget replaces it.
                        if(info.type == 8){
                            Glide.with(mActivity).load(R.drawable.ic_bottom_vip_selector).into(viewImg)
                        }else if(info.type == 4){
                            Glide.with(mActivity).load(R.drawable.show_field_icon_unsel).into(viewImg)
                        }
                    }

                    val drawableState = StateListDrawable()

                    Glide.with(this)
                            .load(info.unSelectedIcon)
                            .into(TabIconTarget(this, drawableState,  info, viewImg))

                    // Clamps the tab position: negative becomes "0" and anything past the current
                    // tab count becomes that count, e.g. 3 children and position 7 gives "3".
                    // addView throws for an index beyond its size.
                    info.position = if (info.positionInInt < 0) "0" else info.position
                    val position = info.positionInInt
                    info.position = if (position > findViewById<LinearLayout>(R.id.tab_layout).getChildCount()) findViewById<LinearLayout>(R.id.tab_layout).getChildCount().toString()  else info.position

                    // 内嵌页面
                    if ("0" == info.openNewPage) {
                        val bundle = Bundle()
                        bundle.putBoolean("web:fullscreen", info.isFullScreen)
                        bundle.putBoolean("web:header:showTitle", info.isShowTitle)
                        bundle.putString("url", info.h5Url)
                        // For example, with the untagged base tabs shelf, mall, my and position 2,
                        // two tabs before it own pages, so the list becomes shelf, mall, web, my.
                        val fragment = InnerBrowserFragment.newInstance(bundle)
                        // The page goes after the pages of the tabs before it; new-page tabs own none.
                        fragments.add((0 until info.positionInInt).count { (findViewById<LinearLayout>(R.id.tab_layout).getChildAt(it).tag as? TabInfo)?.openNewPage != "1" }, fragment)
                    }
                    // The tag is set after adding, so this tab does not count itself in the
                    // insertion count above; later loops identify configured tabs by it.
                    findViewById<LinearLayout>(R.id.tab_layout).addView(view, info.positionInInt)
                    view?.tag = info
                }
            }
        }

        // index counts only tabs that own a page, which turns a tab's place in the row into a
        // pager position. For example, with tabs shelf, mall, new-page web, my, the my tab maps to
        // 2. The statistic event instead uses the tab's place in the row plus one.
        var index = 0
        for (i in 0 until findViewById<LinearLayout>(R.id.tab_layout).childCount) {
            val view = findViewById<LinearLayout>(R.id.tab_layout).getChildAt(i)
            val tag = view.tag
            val statisticTask = Runnable{MobclickAgent.onEvent(mActivity, "main_bottom_tab_click_" + (i + 1))}

            if (tag is TabInfo) {      // H5 Tab
                // New-page tabs take no pager index. Their last browser flag is true unless
                // browserTypeOpt holds 1, and an absent value counts as 0.
                if ("1" == tag.openNewPage) {
                    view.setOnClickListener {
                        statisticTask.run()
                        PageRouter.openBrowser(
                                this@MainActivity,
                                if (TextUtils.isEmpty(tag.h5Url)) "http://tabs.example/index/?qd=xsapp_1" else tag.h5Url,
                                null,
                                tag.isFullScreen,
                                tag.isShowTitle,
                                false,
                                tag.browserTypeOpt.orElse(0) != 1
                        )
                    }
                } else {
                    // Captured per tab so each click listener keeps its own pager index.
                    val itemIndex = index++
                    view.setOnClickListener {
                        statisticTask.run()
                        findViewById<QYViewPager>(R.id.view_pager).setCurrentItem(itemIndex)
                    }
                }
            } else {
                val itemIndex = index++
                view.setOnClickListener {
                    statisticTask.run()
                    // Tapping the tab of the current page refreshes it, which refreshBookMall does
                    // only when that page is a BookMallFragment.
                    if (findViewById<QYViewPager>(R.id.view_pager).currentItem == itemIndex) {
                        refreshBookMall(itemIndex)
                    } else {
                        findViewById<QYViewPager>(R.id.view_pager).setCurrentItem(itemIndex)
                    }
                }
            }
        }

        findViewById<QYViewPager>(R.id.view_pager).run {
            // Keeps up to four pages on each side alive, so switching tabs does not recreate
            // pages.
            offscreenPageLimit = 4
            adapter = ShelfPagerAdapter(supportFragmentManager)

            // The listener removes itself on its first call, so the startup popups run exactly
            // once, after the pager's first layout.
            viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    popupController.showStartupPopups()
                }
            })
        }

        // Added before the initial page is chosen below, so that choice also goes through
        // updateTabSelection when it changes the page.
        findViewById<QYViewPager>(R.id.view_pager).addOnPageChangeListener(pagerChangeListener)

        // Opens on the book mall's index, or on 0 when it is not in the list.
        Observable.range(0, fragments.size)
                .filter(Predicate<Int> {
                    fragments[it] === bookMallFragment
                })
                .firstElement()
                .defaultIfEmpty(0)
                .subscribe(Consumer<Int> {
                    findViewById<QYViewPager>(R.id.view_pager).currentItem = it
                }, ShowTabErrorConsumer.instance)

        // Young mode overrides the initial page and hides the bottom bar, as onYoungEvent does.
        if (isYoungMode) {
            findViewById<QYViewPager>(R.id.view_pager).currentItem = 1
            findViewById<FrameLayout>(R.id.fl_bottom).visibility = View.GONE
        }

        popupController.setAdPresenter(ADPresenter(applicationContext))

        var uid = AppContext.accessor.getInstance()?.userInfo?.uid ?: 0L
        var channelBookInfo = AppContext.accessor.getInstance()?.firstOpenResult?.channelBookInfo

        // The preference defaults to true and is set to false right after, so the channel book is
        // opened on only one launch. It is added to the shelf only for a logged-in user, and that
        // result is ignored.
        if (channelBookInfo != null && AppContext.accessor.getBoolean("sp_channel_book_is_used", true)) {
            if (UserInfo.isLogin(AppContext.accessor.getInstance()?.userInfo)) {
                shelfViewModel!!.addToShelf(uid, channelBookInfo).subscribeOn(Schedulers.io()).subscribe(SimpleObserver())
            }

            PageRouter.openReader(this, channelBookInfo)
        }

        AppContext.accessor.putBoolean("sp_channel_book_is_used", false)

        if (UserInfo.isLogin(AppContext.accessor.getInstance()?.userInfo)) {
            MobclickAgent.onEvent(mActivity, "user_auto_login")
        }

        // Both layers start added but hidden; showShelf and showShelfEditLayer reveal them later.
        supportFragmentManager.beginTransaction()
                .add(R.id.shelf_group_fg_layout, shelfFragment.getShelfGroupFragment())
                .hide(shelfFragment.getShelfGroupFragment())
                .add(R.id.shelf_edit_fg_layout, shelfFragment.getShelfEditFragment())
                .hide(shelfFragment.getShelfEditFragment())
                .commitAllowingStateLoss()
    }

    /**
     * Negative, out-of-range and non-mall positions are ignored.
     */
    private fun refreshBookMall(position: Int) {
        if (position >= 0) {
            if (fragments.size > position && fragments[position] is BookMallFragment) {
                (fragments[position] as BookMallFragment).refresh()
            }
        }
    }

    /**
     * Slides the layer down by its own height over 320 ms, then turns it GONE and hides the edit
     * fragment, which is the state onBackPressed checks through isViewVisible.
     */
    override fun hideShelfEditLayer() {
        findViewById<FrameLayout>(R.id.shelf_edit_fg_layout).run {
            animate().translationY(measuredHeight.toFloat()).setDuration(320).start()

            postDelayed({
                visibility = View.GONE
                supportFragmentManager.beginTransaction().hide(shelfFragment.getShelfEditFragment()).commitAllowingStateLoss()
            }, 320)
        }
    }

    private fun restoreNovelHistory() {
        // An empty or missing value skips everything.
        val json = AppContext.accessor.getString("novel_history_info", null)

        if (!TextUtils.isEmpty(json)) {
            val novelHistoryInfo = Gson().fromJson<NovelHistoryInfo>(json, NovelHistoryInfo::class.java)

            if (novelHistoryInfo != null && !TextUtils.isEmpty(novelHistoryInfo.novelId)) {
                // Posted to the pager's queue so the popup is shown after pending layout work.
                findViewById<QYViewPager>(R.id.view_pager).post { popupController.showHistoryPopup(novelHistoryInfo) }
            }

            // Cleared whether or not the stored entry was usable, so each saved history is offered
            // at most once.
            AppContext.accessor.putString("novel_history_info", null)
        }
    }

    /**
     * An empty id does nothing. The chapter falls back to 0 on any parse failure, so "12" gives 12
     * while "" or "abc" gives 0.
     */
    private fun openNovel(bookId:String, chapterId:String){
        if (!TextUtils.isEmpty(bookId)) {
            var bookInfo = BookInfo()
            bookInfo.id = bookId
            var chapter = 0
            try {
                chapter = Integer.parseInt(chapterId)
            } catch (e: Exception) { }
            bookInfo.readChapter = chapter

            PageRouter.openReader(this, bookInfo);
        }
    }

    /**
     * Uses the same counting as the click wiring in initData, so a pager position lights the tab
     * that leads to it. For example, with tabs shelf, mall, new-page web, my, position 2 selects
     * my. New-page tabs are never marked selected.
     */
    fun updateTabSelection(position: Int){
        var index = 0
        for (i in 0 until findViewById<LinearLayout>(R.id.tab_layout).childCount) {
            val view = findViewById<LinearLayout>(R.id.tab_layout).getChildAt(i)
            val tag = view.tag

            if (tag is TabInfo) {      // H5 Tab
                if ("1" == tag.openNewPage) {
                    view.isSelected = false
                } else {
                    view.isSelected = index == position
                    index++
                }
            } else {
                view.isSelected = index == position
                index++
            }
        }
    }

    /**
     * The edit layer is made visible and slid up to 0 over 320 ms. Its fragment is shown at once
     * rather than after the animation.
     */
    override fun showShelfEditLayer(){
        findViewById<FrameLayout>(R.id.shelf_edit_fg_layout).run {
            visibility = View.VISIBLE
            animate().translationY(0f).setDuration(320).start()
        }
        supportFragmentManager.beginTransaction().show(shelfFragment.getShelfEditFragment()).commitAllowingStateLoss()
    }
}
