/*
 * Shared helpers for the mall tests: a polling wait that moves the main looper's clock, the detail
 * intent, and readers for the text a screen or list shows.
 */
package com.garvonia.mjreader.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvonia.mjreader.ui.read.BookDetailActivity;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waiting with the clock moving (animations, delayed posts) and reading what a screen shows. */
public final class Ui {
    /**
     * Each pass advances the paused main looper by 50 ms of simulated time, then tests the
     * condition, so the first check happens after one step. Real wall-clock time bounds the wait
     * at 10 s, and the short real sleep gives other threads time to deliver results. For example,
     * a toast posted 300 ms later is seen on the sixth pass.
     */
    public static void until(BooleanSupplier c) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (c.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** The intent the mall lists send to the detail screen. */
    static Intent detail(String id, String name) {
        // The id is written as a JSON string, which is why the tests look for "id":"23" in the
        // intents they forward.
        return new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("bundle_book", "{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}");
    }

    /**
     * Returns null only when the activity has no view with that id.
     */
    static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    /** Texts of the view `id` in each shown row. */
    static List<String> rows(RecyclerView list, int id) {
        // Only children currently attached to the RecyclerView are read, so rows that are scrolled
        // off screen or not yet loaded are absent.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(id);
            if (v != null) out.add(v.getText().toString());
        }
        return out;
    }
}
