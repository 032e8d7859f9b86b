/*
 * Covers three rules underneath the screens. The base fragment fetches its data once, on first
 * show. Cookies persist across new cookie-store instances. The public-address lookup falls back
 * along its URL list. The lazy-fetch test swaps RxJava's io scheduler for a synchronous one, so a
 * single idle of the main looper completes a fetch; the finally block puts it back. The other two
 * tests call the store and the lookup directly and restore the system property they change.
 */
package com.garvonia.mjreader.core;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.TestSupport;
import com.garvonia.mjreader.net.APIService;
import com.garvonia.mjreader.net.RetrofitClient;
import com.garvonia.mjreader.net.cookie.CookieManager;
import com.garvonia.mjreader.net.cookie.PersistentCookieStore;
import com.garvonia.mjreader.ui.MainActivity;
import com.garvonia.mjreader.utils.PublicNetAddressUtils;
import com.garvonia.mjreader.utils.WorkUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    /** BaseFragment: lazyFetchData once per first show, for a shown/hidden tab and for a ViewPager page. */
    @Test
    public void lazyFetchOnce() throws Exception {
        TestSupport.loginNewUser();
        APIService api = RetrofitClient.getInstance().getApi();
        api.putShelfBook(WorkUtils.getRequestBody(new JSONObject().put("id", 1))).blockingFirst();
        // With the trampoline scheduler, io work runs on the calling thread, so fetches finish
        // within the same idle as the click that starts them.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridView grid = m.findViewById(R.id.gridView);
            // The shelf loads right at setup because it is the tab shown first.
            assertEquals(1, grid.getAdapter().getCount());
            // The book is added after the shelf's first fetch, so a second fetch would show 2 when
            // the shelf tab returns.
            api.putShelfBook(WorkUtils.getRequestBody(new JSONObject().put("id", 2))).blockingFirst();
            m.findViewById(R.id.rb_tab_mall).performClick();
            idle();
            ViewPager vp = m.findViewById(R.id.mallViewPager);
            assertEquals(12, CoreJobsTest.count(vp, 0));
            // Page 1 already has a view but 0 rows: it was created without fetching, because it
            // was not yet shown.
            assertEquals(0, CoreJobsTest.count(vp, 1));
            vp.setCurrentItem(1, false);
            idle();
            assertEquals(12, CoreJobsTest.count(vp, 1));
            m.findViewById(R.id.rb_tab_shelf).performClick();
            idle();
            // The count stays at 1 on the return to the shelf, showing it did not fetch again.
            assertEquals(1, grid.getAdapter().getCount());
        } finally {
            // Restores the default io scheduler so later tests run asynchronous again.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    /** net.cookie: a login response's cookie is read back by a new store; an expired one removes it. */
    @Test
    public void cookieSurvivesNewStore() throws Exception {
        String user = TestSupport.loginNewUser();
        CookieManager.clearAllCookies();
        HttpUrl url = HttpUrl.get(System.getProperty("mjreader.base_url") + "ssj/user/login");
        JSONObject json = new JSONObject().put("username", user).put("password", WorkUtils.MD5("secret1"));
        // A bare OkHttpClient has no cookie jar, so the login cookie reaches only this test and
        // not the app's store.
        List<Cookie> sent = Cookie.parseAll(url, new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(WorkUtils.getRequestBody(json)).build()).execute().headers());
        Cookie c = sent.get(0);
        Context app = RuntimeEnvironment.getApplication();
        new PersistentCookieStore(app).add(url, c);
        // Separate store instances show that the cookie is read back from persisted storage; the
        // path differs but the host is the same.
        List<Cookie> back = new PersistentCookieStore(app).get(url.resolve("/ssj/user/info"));
        assertEquals(1, back.size());
        // Name, value, domain and flags are compared as one string, so any mismatch shows in a
        // single failure.
        assertEquals(c.name() + "=" + c.value() + c.domain() + c.hostOnly() + c.httpOnly(),
                back.get(0).name() + "=" + back.get(0).value() + back.get(0).domain() + back.get(0).hostOnly() + back.get(0).httpOnly());
        // expiresAt(1) lies in the past, and adding an expired cookie with the same name removes
        // the stored one.
        new PersistentCookieStore(app).add(url, new Cookie.Builder().name(c.name()).value("").hostOnlyDomain(c.domain()).expiresAt(1).build());
        assertTrue(new PersistentCookieStore(app).get(url).isEmpty());
    }

    /** PublicNetAddressUtils: tries the list from index on, first answer wins, "" when none answers. */
    @Test
    public void publicAddressFallback() {
        Context app = RuntimeEnvironment.getApplication();
        String saved = System.getProperty("mjreader.ip_urls");
        String dead = "http://127.0.0.1:1/ip";
        try {
            // The dead URL comes first, so the answer must come from the live one after it.
            System.setProperty("mjreader.ip_urls", dead + "," + saved);
            assertEquals("127.0.0.1", PublicNetAddressUtils.getOutNetIP(app, 0));
            System.setProperty("mjreader.ip_urls", saved + "," + dead);
            // Starting at index 1 tries only the dead URL, so nothing answers and the result is
            // "".
            assertEquals("", PublicNetAddressUtils.getOutNetIP(app, 1));
        } finally {
            // Puts the working URL list back for later tests in the same JVM.
            System.setProperty("mjreader.ip_urls", saved);
        }
    }

    /**
     * Runs every task already due on the main looper without advancing its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
