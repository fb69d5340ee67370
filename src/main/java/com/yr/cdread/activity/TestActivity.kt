/*
 * A debug screen that shows app and device details, toggles five stored flags, and runs network
 * and parsing checks whose output goes into one shared content TextView. initData binds the
 * listeners, shows the version info, loads the flags into fields, then syncSwitches copies those
 * fields into the Switch widgets. Each switch handler stores the negated field, then flips the
 * field, so storage and field stay equal. Async checks work on the io scheduler, deliver on the
 * main thread, and show a loading state from subscription until a terminal event. Results are
 * drawn as formatted JSON by showResult, or as a stack trace by showError.
 */
package com.yr.cdread.activity

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.yr.cdread.AppContext
import com.yr.cdread.R.id
import com.yr.cdread.bean.result.CommonADResult
import com.yr.cdread.bean.trans.ParseChapterListInfo
import com.yr.cdread.manager.EngineManager
import com.yr.cdread.net.HttpManager
import com.yr.cdread.parser.ChapterApi
import com.yr.cdread.navigation.Navigator
import com.yr.cdread.pop.SingCommonDialog
import com.yr.cdread.utils.AppInfoUtils
import com.yr.cdread.utils.DeviceUtils
import com.yr.cdread.utils.FormatUtils
import com.yr.cdread.utils.LogUtils
import com.yr.cdread.utils.ToastUtils
import com.yr.common.ad.ADContext
import com.yr.qmzs.R
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

@SuppressLint("SetTextI18n")
class TestActivity : BaseActivity() {
    /**
     * These are in-memory copies of stored flags. showErrorAd lives in ADContext's ad preferences,
     * and the other four live in AppContext.accessor. Each is read once in initData and afterwards
     * changed only by its switch handler.
     */
    private var showErrorAd: Boolean = false
    private var openReleaseUrl: Boolean = false
    private var jietuEnabled: Boolean = false
    private var shortScreenHang: Boolean = false
    private var printLogging: Boolean = false

    /**
     * Rebuilds the whole info block on each call, so callers can refresh it after changing the
     * simulated version name. If that key was never stored, the simulated version line shows the
     * literal text "null".
     */
    private fun showVersionInfo() {
        findViewById<TextView>(id.tv_show_content).text = "版本名：" + AppInfoUtils.getVersionName(this@TestActivity) + "\n" +
                "模拟版本名：" + AppContext.accessor.get("sp_key_app_version_name", "null") + "\n" +
                "版本号：" + AppInfoUtils.getVersionCode(this@TestActivity) + "\n" +
                "设备号：" + DeviceUtils.getDeviceId(this@TestActivity) + "\n" +
                "包渠道号：" + AppInfoUtils.getPackageChannel(this@TestActivity, true) + "\n" +
                "本地渠道号：" + AppInfoUtils.getPackageChannel(this@TestActivity, false) + "\n" +
                "包名：" + AppInfoUtils.getPackageName(this@TestActivity) + "\n" +
                "是否是debug包：false\n" +
                "系统版本：" + Build.VERSION.RELEASE + "  "
    }

    /**
     * Copies every field into its widget, so after a toggle all five switches reflect the stored
     * state rather than only the Switch's own click toggle.
     */
    fun syncSwitches() {
        findViewById<Switch>(id.s_show_ad_error).isChecked = showErrorAd
        findViewById<Switch>(id.s_jietu).isChecked = jietuEnabled
        findViewById<Switch>(id.s_zhengshi).isChecked = openReleaseUrl
        findViewById<Switch>(id.s_short_ad).isChecked = shortScreenHang
        findViewById<Switch>(id.s_logging).isChecked = printLogging
    }

    /**
     * 显示旧会员提醒的小弹窗
     **/
    fun showOldVipNotice() {
        // The notice appears at most once. It needs the shown flag unset and an app-wide current
        // activity that exists and is not destroyed.
        if (!AppContext.accessor.get("sp_key_is_showed_old_vip_notice", false)
                && AppContext.accessor.instance!!.currentActivity != null
                && AppContext.accessor.instance!!.currentActivity!!.isDestroyed.not()) {
            // The dialog is attached to the app's current activity, which need not be this one.
            val dialog = SingCommonDialog(AppContext.accessor.instance!!.currentActivity!!)
            dialog.setTitle("会员变更提醒")
            dialog.setContent("尊贵的会员用户，因会员体系调整，您的原普通会员权益默认变更为高级会员，您可继续享有原有权益，给您带来不便，敬请谅解！")
            dialog.setButton("确定", DismissClickListener(dialog))
            //显示之后将标记变更为true，不能再显示了
            AppContext.accessor.put("sp_key_is_showed_old_vip_notice", true)
            dialog.showAtLocation(AppContext.accessor.instance!!.currentActivity!!.window.decorView, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * The flags must be loaded before syncSwitches. Otherwise the widgets would keep their layout
     * defaults instead of the stored values.
     */
    override fun initData() {
        bindClickListeners()
        //展示版本号
        showVersionInfo()
        showErrorAd = ADContext.getInstance().adPreferences.getBoolean("sp_key_is_show_error_ad", false)
        jietuEnabled = AppContext.accessor.get("sp_key_is_jietu", false)
        openReleaseUrl = AppContext.accessor.get("sp_key_open_release_url", false)
        shortScreenHang = AppContext.accessor.get("sp_key_short_screen_hang", false)
        printLogging = AppContext.accessor.get("sp_key_is_print_logging", false)
        syncSwitches()
    }

    /**
     * An empty input field falls back to the clipboard text from DeviceUtils.getCopy. For example,
     * an empty field with a URL on the clipboard returns that URL, while a field holding "abc"
     * returns "abc". Each call reads again, so two calls can differ if the clipboard changes.
     */
    fun getInputUrl(): String {
        return if (TextUtils.isEmpty(findViewById<EditText>(id.et_input).text.toString())) {
            DeviceUtils.getCopy(this)
        } else findViewById<EditText>(id.et_input).text.toString()
    }

    override fun bindClickListeners() {
        findViewById<Switch>(id.s_show_ad_error).setOnClickListener {
            // The negated value is written first and the field flipped after. For example, a field
            // of false stores true, then the field becomes true.
            ADContext.getInstance().adPreferences.edit().putBoolean("sp_key_is_show_error_ad", !showErrorAd).apply()
            showErrorAd = !showErrorAd
            syncSwitches()
        }
        findViewById<Switch>(id.s_zhengshi).setOnClickListener {
            AppContext.accessor.put("sp_key_open_release_url", !openReleaseUrl)
            openReleaseUrl = !openReleaseUrl
            // The engine reload runs only after the new release-URL flag has been written.
            EngineManager.getInstance().reload()
            syncSwitches()
        }
        findViewById<Switch>(id.s_short_ad).setOnClickListener {
            AppContext.accessor.put("sp_key_short_screen_hang", !shortScreenHang)
            shortScreenHang = !shortScreenHang
            syncSwitches()
        }
        // This handler, like the logging one, does not call syncSwitches, so the widget shows the
        // Switch's own toggle.
        findViewById<Switch>(id.s_jietu).setOnClickListener {
            AppContext.accessor.put("sp_key_is_jietu", !jietuEnabled)
            jietuEnabled = !jietuEnabled
        }
        findViewById<Switch>(id.s_logging).setOnClickListener {
            AppContext.accessor.put("sp_key_is_print_logging", !printLogging)
            printLogging = !printLogging
            // LogUtils.refresh is called only after the new logging flag is stored.
            LogUtils.refresh()
        }
        findViewById<Button>(id.btn_show_ad_config).setOnClickListener {
            // The config screen opens only when an ad config is already held in memory. Otherwise
            // a toast is shown.
            if (AppContext.accessor.instance?.adConfig == null) {
                ToastUtils.showToast("广告未配置")
            } else {
                Navigator.openAdConfig(this@TestActivity)
            }
        }
        findViewById<Button>(id.btn_show_ad_config_f).setOnClickListener { showResult(AppContext.accessor.instance?.adConfig) }
        findViewById<Button>(id.btn_get_ad_config).setOnClickListener {
            val engine = EngineManager.getInstance().commonADEngine
            // The fetch runs on the io scheduler, and callbacks arrive on the main thread so they
            // can touch views.
            engine.fetchConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<CommonADResult> {
                        override fun onSubscribe(d: Disposable) {
                            showLoading()
                        }

                        override fun onNext(value: CommonADResult) {
                            // Only a result that passes checkParams replaces the in-memory config
                            // and is stored as JSON under "sp_cac". Either way, the raw result is
                            // displayed and loading is hidden.
                            if (value.checkParams()) {
                                ToastUtils.showToast("更新配置成功")
                                AppContext.accessor.instance?.adConfig = value.data
                                AppContext.accessor.put("sp_cac", AppContext.accessor.instance?.gson?.toJson(value.data))

                            } else {
                                ToastUtils.showToast("接口返回异常")
                            }
                            showResult(value)
                            hideLoading()
                        }

                        override fun onError(e: Throwable) {
                            hideLoading()
                            showError(e)
                        }

                        override fun onComplete() {
                        }
                    })
        }
        findViewById<Button>(id.btn_api_app_v).setOnClickListener {
            // The input (or clipboard) text becomes the simulated version name. The info is then
            // redrawn and the engine reloaded so the change applies.
            AppContext.accessor.put("sp_key_app_version_name", getInputUrl())
            ToastUtils.showToast("模拟App版本修改为：" + getInputUrl())
            showVersionInfo()
            EngineManager.getInstance().reload()
        }
        findViewById<Button>(id.btn_clear_api_app_v).setOnClickListener {
            // Clearing writes an empty string rather than removing the key, so the info line shows
            // that stored value instead of "null".
            AppContext.accessor.put("sp_key_app_version_name", "")
            ToastUtils.showToast("模拟App版本清理成功")
            showVersionInfo()
            EngineManager.getInstance().reload()
        }
        findViewById<Button>(id.btn_pass).setOnClickListener {
            // The URL is read on the main thread before subscribing, because getInputUrl touches
            // views and the clipboard.
            val url = getInputUrl()
            // Single.create passes anything thrown inside PageFetchSource.subscribe, such as a
            // Jsoup connection failure or a bad URL, to onError.
            Single.create(PageFetchSource(url))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<Any> {
                        override fun onSubscribe(d: Disposable) {
                            showLoading()
                        }

                        override fun onSuccess(value: Any) {
                            hideLoading()
                            // The cast relies on PageFetchSource emitting the page's HTML as a
                            // String.
                            findViewById<TextView>(id.tv_show_content).text = value as String
                        }

                        override fun onError(e: Throwable) {
                            hideLoading()
                            showError(e)
                        }
                    })
        }
        findViewById<Button>(id.btn_show_rule).setOnClickListener { showResult(AppContext.accessor.instance?.rule) }
        findViewById<Button>(id.btn_pass_list).setOnClickListener {
            // Only the URL is supplied; the other arguments are empty strings and null. Each
            // onNext overwrites the content, so only the last emission stays visible.
            ChapterApi.parseChapterList(getInputUrl(), "", "", null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<ParseChapterListInfo> {
                        override fun onSubscribe(d: Disposable) {
                            showLoading()
                        }

                        override fun onNext(value: ParseChapterListInfo) {
                            showResult(value)
                        }

                        override fun onError(e: Throwable) {
                            // Loading is hidden on either terminal event, onError or onComplete,
                            // and not per item.
                            showError(e)
                            hideLoading()
                        }

                        override fun onComplete() {
                            hideLoading()
                        }
                    })
        }
        findViewById<Button>(id.btn_pass_content).setOnClickListener {
            ChapterApi.parseContent(getInputUrl())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<String> {
                        override fun onSubscribe(d: Disposable) {
                            showLoading()
                        }

                        // Each emitted string replaces the previous text rather than appending to
                        // it.
                        override fun onNext(value: String) {
                            findViewById<TextView>(id.tv_show_content).text = value
                        }

                        override fun onError(e: Throwable) {
                            showError(e)
                            hideLoading()
                        }

                        override fun onComplete() {
                            hideLoading()
                        }
                    })
        }
        // Returning true consumes the long press, so no click or other long-click handling follows
        // the copy.
        findViewById<TextView>(id.tv_show_content).setOnLongClickListener {
            DeviceUtils.copyToClipboard(AppContext.accessor.instance, findViewById<TextView>(id.tv_show_content).text.toString())
            ToastUtils.showToast("已经复制到剪贴板")
            true
        }
        // All presses of this button share the same singleton listener instance.
        findViewById<Button>(id.btn_cass).setOnClickListener(CassClickListener)
        findViewById<Button>(id.btn_open_ui_test).setOnClickListener { Navigator.openUiTest(this@TestActivity) }
        findViewById<Button>(id.btn_test1).setOnClickListener { openOldVipNotice() }
        findViewById<Button>(id.btn_test2).setOnClickListener { openTestUrl() }
        findViewById<Button>(id.btn_https).setOnClickListener {
            // Text that is no http(s) URL is shown as its error, like a failed request.
            val request = try {
                Request.Builder().url(getInputUrl()).get().build()
            } catch (e: IllegalArgumentException) {
                findViewById<TextView>(id.tv_show_content).text = e.toString()
                return@setOnClickListener
            }
            // OkHttp runs these callbacks on its own background thread. Each callback therefore
            // builds the text first and posts only the view update through runOnUiThread.
            HttpManager.getClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val content = e.toString()
                    runOnUiThread { findViewById<TextView>(id.tv_show_content).text = content }
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // A response without a body yields null, which clears the content view.
                    // Otherwise the whole body is read into one string.
                    val content = response.body()?.string()
                    runOnUiThread { findViewById<TextView>(id.tv_show_content).text = content }
                }
            })
        }
    }

    fun openOldVipNotice() {
        showOldVipNotice()
    }

    fun openTestUrl() {
        Navigator.openWebPage(this@TestActivity, "https://www.baidu.com/", false)
    }

    override fun getLayoutId() = R.layout.activity_test

    /**
     * Serializes any value with the app's shared Gson, so a null value becomes the JSON text null,
     * then pretty-prints it with FormatUtils into the content view.
     */
    fun showResult(o: Any?) {
        val json = AppContext.accessor.instance?.gson?.toJson(o)
        findViewById<TextView>(id.tv_show_content).text = FormatUtils.format(json)
    }

    fun showError(e: Throwable) {
        // The full stack trace goes into the content view, while the toast shows only the message.
        findViewById<TextView>(id.tv_show_content).text = getErrorInfo(e as Exception)
        ToastUtils.showToast(e.message)
    }

    companion object {
        /**
         * Prints the stack trace into an in-memory StringWriter and wraps the text in CRLF pairs.
         * If printing throws, a fixed fallback text is returned instead.
         */
        fun getErrorInfo(e: Exception): String {
            try {
                val sw = StringWriter()
                val pw = PrintWriter(sw)
                e.printStackTrace(pw)
                return "\r\n" + sw.toString() + "\r\n"
            } catch (e2: Exception) {
                return "bad getErrorInfoFromException"
            }
        }
    }
}
