package com.garvonia.mjreader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvonia.mjreader.greendao.DaoDBManager;
import com.garvonia.mjreader.net.APIService;
import com.garvonia.mjreader.net.RetrofitClient;
import com.garvonia.mjreader.net.cookie.CookieManager;
import com.garvonia.mjreader.reader.BookRepository;
import com.garvonia.mjreader.utils.WorkUtils;

import org.json.JSONObject;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests: one stand-in backend for the JVM, the app's process-wide singletons
 * renewed for each test's application, and waiting on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in backend once and points the app's address settings at it. */
    public static synchronized void startBackend() throws java.io.IOException {
        if (System.getProperty("mjreader.base_url") != null) {
            return;
        }
        BackendServer server = BackendServer.start(0);
        System.setProperty("mjreader.base_url", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("mjreader.ip_urls", "http://127.0.0.1:" + server.port() + "/ip");
    }

    /** A new test is a new app process: the database singletons must open the new app's files. */
    public static void newProcess() throws Exception {
        startBackend();
        for (Class<?> c : new Class<?>[]{DaoDBManager.class, BookRepository.class}) {
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        CookieManager.clearAllCookies();
        // a click's re-enable task posted in an earlier test's looper never ran
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Registers a new user on the backend and logs in as the login screen does; returns the name. */
    public static String loginNewUser() throws Exception {
        String name = "u" + System.nanoTime();
        JSONObject json = new JSONObject();
        json.put("username", name);
        json.put("password", WorkUtils.MD5("secret1"));
        APIService api = RetrofitClient.getInstance().getApi();
        api.register(WorkUtils.getRequestBody(json)).blockingFirst();
        WorkUtils.saveUserInfo(api.login(WorkUtils.getRequestBody(json)).blockingFirst().getData());
        WorkUtils.updateLoginState(true);
        return name;
    }

    /** Points the app's requests at a closed port (they fail as offline) until the handle is closed. */
    public static AutoCloseable deadBackend() throws Exception {
        Field f = RetrofitClient.class.getDeclaredField("instance");
        f.setAccessible(true);
        Object live = f.get(null);
        String url = System.getProperty("mjreader.base_url");
        System.setProperty("mjreader.base_url", "http://127.0.0.1:1/");
        f.set(null, null);
        RetrofitClient.getInstance();
        return () -> {
            System.setProperty("mjreader.base_url", url);
            f.set(null, live);
        };
    }

    /** Puts a list at its last row and ends the scroll there, which asks for more. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Runs the main looper until the condition holds (network replies come back through it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Draws the activity's window into target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
