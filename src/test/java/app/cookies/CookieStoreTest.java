package app.cookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.sysazo.util.CookieHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own cookies: what a response sets goes out with later requests to that service,
 * and a cookie cleared or expired is no longer sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CookieStoreTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void cookieSetByHelperIsReadBackAndClearedValueIsGone() {
        CookieHelper.setCookie(context, "member", "abc=1");
        assertEquals("abc=1", CookieHelper.getCookie(context, "member"));

        CookieHelper.clearCookie(context, "member");
        assertNull(CookieHelper.getCookie(context, "member"));
    }

    @Test
    public void setCookieHeaderIsSentBackToTheDomainAndItsSubdomainsOnly() {
        CookieStore store = new CookieStore(context);
        store.saveCookie("https://api.example.test/login", "session=s1; path=/; domain=.example.test");
        store.saveCookie("https://api.example.test/login", "lang=ja");

        assertEquals("lang=ja; session=s1", store.getCookie("https://api.example.test/any"));
        assertEquals("session=s1", store.getCookie("https://www.example.test/"));
        assertNull(store.getCookie("https://other.test/"));
    }

    @Test
    public void expiredOrZeroMaxAgeCookieRemovesTheStoredOne() {
        CookieStore store = new CookieStore(context);
        store.saveCookie("https://api.example.test/", "token=t1");
        store.saveCookie("https://api.example.test/", "token=t2; max-age=0");
        assertNull(store.get("https://api.example.test/", "token"));

        store.saveCookie("https://api.example.test/", "token=t3; expires=Fri, 01-Jan-2100 00:00:00 GMT");
        assertEquals("t3", store.get("https://api.example.test/", "token"));
        store.saveCookie("https://api.example.test/", "token=x; expires=Fri, 01-Jan-2010 00:00:00 GMT");
        assertNull(store.get("https://api.example.test/", "token"));
    }
}
