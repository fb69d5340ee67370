/*
 * Exercises the TestActivity screen under Robolectric, with a fresh instance for each test and a
 * local API server started once per class. Each test acts through the screen's views (an input
 * field, buttons and switches). It then reads the shared content text view, app preferences,
 * toasts or the next started activity to see the result. Network-backed buttons answer
 * asynchronously, so those checks poll through AppContextTest.waitFor. The version check instead
 * makes its own blocking call with the app's HTTP client.
 */
package com.yr.cdread.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yr.cdread.AppContext;
import com.yr.cdread.AppContextTest;
import com.yr.cdread.R;
import com.yr.cdread.manager.EngineManager;
import com.yr.cdread.net.HttpManager;
import com.yr.cdread.utils.DeviceUtils;
import com.yr.common.ad.ADContext;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.Request;
import server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * A book page on the local server; the parsing test appends a chapter query to it for the
     * content request.
     */
    private static final String BOOK_PAGE = "http://localhost:8866/page?id=1";
    private TestActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalApiServer.start();
    }

    @Before
    public void open() throws Exception {
        AppContextTest.awaitStart();
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    /**
     * Polls with one shared description, so every network wait in this class fails with the same
     * message.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        AppContextTest.waitFor("the screen answers", condition);
    }

    /**
     * The tests read each button's output back from this one text view.
     */
    private String shown() {
        return ((TextView) activity.findViewById(R.id.tv_show_content)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void input(String text) {
        ((EditText) activity.findViewById(R.id.et_input)).setText(text);
    }

    @Test
    public void showsTheVersionInformation() {
        assertTrue(shown().contains("包名：com.yr.cdread"));
        assertTrue(shown().contains("设备号：" + DeviceUtils.getDeviceId(activity)));
    }

    @Test
    public void switchesAreStoredAndRestored() {
        Object engine = EngineManager.getInstance().getConfigEngine();
        // One click turns each switch on. The release-URL switch must also replace the config
        // engine, which is checked by identity against the instance read before the click.
        click(R.id.s_zhengshi);
        assertTrue(AppContext.getBoolean("sp_key_open_release_url", false));
        assertNotSame("the release-URL switch reloads the engines", engine, EngineManager.getInstance().getConfigEngine());
        click(R.id.s_show_ad_error);
        assertTrue(ADContext.getInstance().getAdPreferences().getBoolean("sp_key_is_show_error_ad", false));
        click(R.id.s_logging);
        click(R.id.s_jietu);
        click(R.id.s_short_ad);

        // A second instance restores the switch states from storage, so all five must come up
        // checked.
        TestActivity again = Robolectric.buildActivity(TestActivity.class).setup().get();
        for (int id : new int[]{R.id.s_zhengshi, R.id.s_show_ad_error, R.id.s_logging, R.id.s_jietu, R.id.s_short_ad}) {
            assertTrue(((android.widget.Switch) again.findViewById(id)).isChecked());
        }
    }

    @Test
    public void fetchesKeepsAndShowsTheAdConfig() throws Exception {
        // Clearing the config first makes the show button take its not-configured toast path.
        AppContext.getInstance().setADConfig(null);
        click(R.id.btn_show_ad_config);
        assertEquals("广告未配置", ShadowToast.getTextOfLatestToast());

        click(R.id.btn_get_ad_config);
        waitFor(() -> AppContext.getInstance().getADConfig() != null);
        // The fetched config is also kept as JSON text under sp_cac and shown pretty-printed, as
        // the indented code line proves.
        assertTrue(AppContext.getString("sp_cac", "").startsWith("{"));
        assertTrue(shown().contains("\n  \"code\": 200"));

        click(R.id.btn_show_ad_config);
        // Once a config exists, the same button opens AdConfigActivity instead of showing a toast.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdConfigActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The version header that the app's HTTP client sends to the server. */
    private static String versionSent() throws Exception {
        // A network interceptor sees the request after the client's application interceptors have
        // added their headers, so the captured value is what is actually sent; the array lets the
        // lambda hand it back.
        String[] sent = new String[1];
        HttpManager.getClient().newBuilder().addNetworkInterceptor(chain -> {
            sent[0] = chain.request().header("version");
            return chain.proceed(chain.request());
        }).build().newCall(new Request.Builder().url("http://localhost:8866/rule").build()).execute().close();
        return sent[0];
    }

    @Test
    public void simulatedVersionComesFromTheFieldOrTheClipboardAndGoesWithEachRequest() throws Exception {
        // With no simulated version set, the header carries 1.0.
        assertEquals("1.0", versionSent());
        input("3.2.1");
        click(R.id.btn_api_app_v);
        assertEquals("3.2.1", AppContext.getString("sp_key_app_version_name", null));
        assertTrue(shown().contains("模拟版本名：3.2.1"));
        assertEquals("3.2.1", versionSent());

        // With the field empty, the button takes the version from the clipboard instead.
        input("");
        DeviceUtils.copyToClipboard(activity, "4.0");
        click(R.id.btn_api_app_v);
        assertEquals("4.0", AppContext.getString("sp_key_app_version_name", null));

        // Clearing stores an empty string rather than removing the key, and the header falls back
        // to 1.0.
        click(R.id.btn_clear_api_app_v);
        assertEquals("", AppContext.getString("sp_key_app_version_name", null));
        assertEquals("1.0", versionSent());
    }

    @Test
    public void fetchesAndParsesTheServersBookPages() throws Exception {
        input(BOOK_PAGE);
        // The raw page HTML is shown first; the chapter list markup proves the fetch returned the
        // page.
        click(R.id.btn_pass);
        waitFor(() -> shown().contains("<ul class=\"chapters\">"));

        click(R.id.btn_pass_list);
        waitFor(() -> shown().contains("\"bookName\": \"山居小记\""));
        assertTrue(shown().contains("\"name\": \"第二章 菜园\""));
        assertTrue(shown().contains("chapter\\u003d102\""));

        input(BOOK_PAGE + "&chapter=101");
        click(R.id.btn_pass_content);
        waitFor(() -> shown().startsWith("春雨落了三天"));
        assertTrue(shown().contains("\n她推开老屋的木门"));

        // A chapter the server does not serve makes the fetch fail, and the exception name lands
        // in the text view.
        input("http://localhost:8866/page?id=3&chapter=303");
        click(R.id.btn_pass_content);
        waitFor(() -> shown().contains("HttpStatusException"));

        // The rule text is shown without any wait and contains a chapter_list key.
        click(R.id.btn_show_rule);
        assertTrue(shown().contains("\"chapter_list\""));
    }

    @Test
    public void httpsButtonShowsTheBodyOrTheError() throws Exception {
        // An error body is still shown as text, so code 400 appears; a closed port shows
        // ConnectException.
        input("http://localhost:8866/user/info");
        click(R.id.btn_https);
        waitFor(() -> shown().contains("\"code\":400"));
        input("http://localhost:1/");
        click(R.id.btn_https);
        waitFor(() -> shown().contains("ConnectException"));
        // A string that is not a URL fails before any network call, so the message is there at
        // once with no polling.
        input("plain text");
        click(R.id.btn_https);
        assertTrue(shown().contains("IllegalArgumentException"));
    }

    @Test
    public void longPressCopiesTheShownText() {
        View content = activity.findViewById(R.id.tv_show_content);
        content.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已经复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherButtonsOpenTheirScreens() {
        // The crash button must throw a NullPointerException out of the click itself; reaching
        // fail means it did not.
        try {
            click(R.id.btn_cass);
            fail("the crash button throws");
        } catch (NullPointerException expected) {
        }
        click(R.id.btn_open_ui_test);
        assertEquals(KotlinTestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btn_test2);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.baidu.com/", browser.getStringExtra("url"));

        // The notice popup is closed by its OK button. A second click must not build a new popup,
        // so the latest popup stays the same object.
        click(R.id.btn_test1);
        PopupWindow notice = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        notice.getContentView().findViewById(R.id.btn_ok).performClick();
        assertFalse(notice.isShowing());
        click(R.id.btn_test1);
        assertSame("shown once", notice, shadowOf(activity.getApplication()).getLatestPopupWindow());
    }
}
