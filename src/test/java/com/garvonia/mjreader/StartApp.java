package com.garvonia.mjreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garvonia.mjreader.widget.BannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: the stand-in backend running, the manifest's launcher activity
 * launched with MJApp, a PNG of each screen written to target/screens/. On a first start it turns
 * the guide to its last page and taps the skip button, as a user would.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.newProcess();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        int n = 1;
        settle();
        System.out.println("screen: " + TestSupport.screenshot(screen, n++ + "-" + launcher.getSimpleName()));
        View skip = screen.findViewById(R.id.tv_skip_guide);
        BannerLayout banner = screen.findViewById(R.id.guide_banner);
        if (banner != null && banner.isShown()) {
            ViewPager pager = findPager(banner);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            TestSupport.waitFor(skip::isShown);
            settle();
            System.out.println("screen: " + TestSupport.screenshot(screen, n++ + "-guide-last-page"));
            skip.performClick();
        }
        TestSupport.waitFor(() -> true);
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null) {
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(c, next).setup().get();
            settle();
            System.out.println("screen: " + TestSupport.screenshot(screen, n++ + "-" + c.getSimpleName()));
            next = shadowOf(screen).getNextStartedActivity();
        }
    }

    /** Lets background work (images, network) come back through the main looper. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            TestSupport.waitFor(() -> true);
            Thread.sleep(50);
        }
    }

    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewPager p = findPager(g.getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }
}
