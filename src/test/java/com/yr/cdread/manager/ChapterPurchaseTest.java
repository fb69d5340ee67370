/*
 * Runs the paid-chapter flow against the local API server, which is started once before the tests
 * run. The first test creates a new user from a random device and reads the coin balance. It buys
 * one chapter at its quoted price, checks that the balance drops by exactly that price, and checks
 * that a second purchase at the same price is refused and takes nothing. The second test fetches
 * chapter content twice, changing only the fourth argument from 0 to 1. The first fetch is
 * refused; the second returns a 64-character key followed by a payload that decrypts to the
 * expected text.
 */
package com.yr.cdread.manager;

import static org.junit.Assert.*;

import com.qy.encrypt.ContentDecryptor;
import com.yr.cdread.AppContext;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.ChapterPayResult;
import com.yr.cdread.net.BookService;
import com.yr.cdread.net.UserService;
import com.yr.corelib.bean.BaseResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.UUID;

import server.LocalApiServer;

/** The reader's paid-chapter path against the API stand-in, through ApiManager's services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ChapterPurchaseTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // LocalApiServer.start returns at once if the server is already up, so repeating this call
        // in other test classes starts only one server per JVM.
        LocalApiServer.start();
    }

    /**
     * Each call fetches the user info again, so a balance read after a purchase shows the server's
     * current count.
     */
    private static int coins(UserService users, String device) {
        return users.getUserInfo(device).blockingFirst().getData().getSurplusCoinNumInInt();
    }

    @Test
    public void buyingTakesThePriceUntilTheCoinsRunOut() {
        UserService users = ApiManager.getInstance().getUserService();
        // A random device makes the server create a new account, so each run starts from that
        // account's opening balance.
        String device = "test-" + UUID.randomUUID();
        int before = coins(users, device);
        String uid = String.valueOf(users.getUserInfo(device).blockingFirst().getData().getuId());
        int price = ApiManager.getInstance().getBookService().getChapterPrice("302").blockingFirst().getData().getRealPrice();

        ChapterPayResult bought = users.buyChapter("302", price, uid, "3", "星海归途").blockingFirst();
        assertTrue(bought.checkParams());
        assertEquals(1, (int) bought.getData());
        assertEquals(Collections.singletonList("302"), bought.getChapterList());
        assertEquals(before - price, coins(users, device));

        // This refusal holds only while the opening balance covers one price but not two. For
        // example, with 100 coins and a price of 60, the first buy leaves 40 and the second is
        // refused.
        ChapterPayResult refused = users.buyChapter("303", price, uid, "3", "星海归途").blockingFirst();
        assertFalse(refused.checkParams());
        assertEquals(before - price, coins(users, device));
    }

    @Test
    public void lockedChapterIsRefusedAndAnOpenedOneDecrypts() {
        BookService books = ApiManager.getInstance().getBookService();
        assertFalse(books.getChapterContent("303", "0", 0, 0, 0).blockingFirst().checkParams());

        BaseResult<ChapterInfo> free = books.getChapterContent("303", "0", 0, 1, 0).blockingFirst();
        String content = free.getData().getContent();
        // The first 64 characters are the key and the rest is the Base64 payload. The decryptor
        // XORs byte i of the payload with key[i % 64].
        ContentDecryptor decryptor = new ContentDecryptor(content.substring(0, 64).toCharArray());
        // The expected Chinese text is compared as GBK bytes, so decoding with the decryptor's
        // UTF-8 default would not match it.
        decryptor.setCharset(Charset.forName("GBK"));
        assertEquals("他们朝那颗蓝星飞了四十天。\n当它变成一个圆圆的世界时，所有人都哭了。", decryptor.decrypt(content.substring(64)));
    }
}
