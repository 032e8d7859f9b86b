/*
 * Checks the app's main user journeys under Robolectric against the backend that TestSupport
 * starts. These are the first-run guide and launch, the three-tab main screen, the about screen
 * and the agreement web page. Activities are built from the intents the previous screen actually
 * started, as the system would. The static count helper reads how many rows a mall page's list
 * holds and is shared with CoreRulesTest.
 */
package com.garvonia.mjreader.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvonia.mjreader.MJApp;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.TestSupport;
import com.garvonia.mjreader.ui.BaseWebViewActivity;
import com.garvonia.mjreader.ui.MainActivity;
import com.garvonia.mjreader.ui.WelcomeActivity;
import com.garvonia.mjreader.ui.mine.AboutActivity;
import com.garvonia.mjreader.utils.WorkUtils;
import com.garvonia.mjreader.widget.BannerLayout;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test sees a fresh application with no user saved, and
        // the guide shows again on first launch.
        TestSupport.newProcess();
    }

    /** Job 1: launcher, guide of 3 pages with skip on the last, then main; later runs go straight to main; publicNetIP stored. */
    @Test
    public void startApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MJApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry must resolve to the welcome screen.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity w = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertTrue(w.findViewById(R.id.rlGuideBox).isShown());
        // The guide pager is taken as the banner's first child.
        ViewPager pager = (ViewPager) ((BannerLayout) w.findViewById(R.id.guide_banner)).getChildAt(0);
        View skip = w.findViewById(R.id.tv_skip_guide);
        assertEquals(3, pager.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            // Only page index 2, the last of the three, may show the skip button.
            assertEquals(i == 2, skip.isShown());
        }
        skip.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        assertTrue(w.isFinishing());
        // After the guide, the public address is fetched from the configured address URLs and
        // stored under "publicNetIP"; against the local backend it is 127.0.0.1.
        TestSupport.waitFor(() -> "127.0.0.1".equals(MMKV.defaultMMKV().decodeString("publicNetIP", null)));

        Activity again = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // A second launch in the same application hides the guide and goes straight to main,
        // because the first run's state is kept.
        assertEquals(View.GONE, again.findViewById(R.id.rlGuideBox).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 2: three tabs; logged in -> user loaded, saved and shown on mine; mall tab lists books when shown. */
    @Test
    public void mainScreen() throws Exception {
        String user = TestSupport.loginNewUser();
        // Clearing only the local user info, with the login flag still set, means the mine tab
        // must load the user from the backend.
        WorkUtils.clearUserInfo();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, ((RadioGroup) m.findViewById(R.id.rg_main_tab)).getChildCount());
        assertTrue(m.findViewById(R.id.gridView).isShown());
        m.findViewById(R.id.rb_tab_mine).performClick();
        TestSupport.waitFor(() -> m.findViewById(R.id.tvNick) != null && m.findViewById(R.id.tvNick).isShown()
                && user.equals(((TextView) m.findViewById(R.id.tvNick)).getText().toString()));
        assertEquals(user, WorkUtils.getUserInfo().getUsername());
        // Switching tabs hides the shelf grid.
        assertFalse(m.findViewById(R.id.gridView).isShown());
        m.findViewById(R.id.rb_tab_mall).performClick();
        // The mall tab fills its first page only when shown; 12 rows is the count the backend's
        // first page gives.
        TestSupport.waitFor(() -> m.findViewById(R.id.mallViewPager) != null && m.findViewById(R.id.mallViewPager).isShown()
                && count(m.findViewById(R.id.mallViewPager), 0) == 12);
    }

    /** Job 17: about screen (from the mine tab) shows the manifest's version name. */
    @Test
    public void about() throws Exception {
        Activity a = openFromMine(R.id.arrow_About);
        assertTrue(a instanceof AboutActivity);
        // The version line is built from the manifest's version name.
        assertEquals("当前版本V1.0.0", ((TextView) a.findViewById(R.id.version)).getText().toString());
    }

    /** Job 18: user agreement (from the mine tab) shows the bundle's title and loads its url. */
    @Test
    public void agreement() throws Exception {
        Activity a = openFromMine(R.id.arrow_Agreement);
        assertTrue(a instanceof BaseWebViewActivity);
        assertEquals("用户协议", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        String url = a.getIntent().getStringExtra("url");
        assertFalse(url.isEmpty());
        // The web view must have loaded exactly the url passed in the intent extras.
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    static int count(ViewPager vp, int page) {
        // Returns -1 when the page fragment has no view yet, which tells a page that is not
        // created from an empty list (0).
        View v = ((FragmentPagerAdapter) vp.getAdapter()).getItem(page).getView();
        return v == null ? -1 : ((RecyclerView) v.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private static Activity openFromMine(int entry) throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.rb_tab_mine).performClick();
        // The mine fragment appears only after the tab click, so the test waits until the
        // requested entry is shown before clicking it.
        TestSupport.waitFor(() -> m.findViewById(entry) != null && m.findViewById(entry).isShown());
        m.findViewById(entry).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        // The started activity is built from its own intent, so its extras (title, url) reach it.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }
}
