/*
 * Robolectric tests for batch download started from the book detail screen. runDownload opens
 * BookDetailActivity, taps its download label and reads back the work intent that the Jobs shadow
 * captured from JobScheduler. It then hands that intent straight to a freshly created
 * JobDownloadBook service. The test registers on EventBus after the screen, so each
 * DownloadBookEvent is stored with the label text the screen has just set. Results are checked
 * against the backend API, the repository's chapter cache, the toast and the saved book record.
 */
package com.garvonia.mjreader.reader.download;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.widget.TextView;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.TestSupport;
import com.garvonia.mjreader.bean.novel.BookChapterBean;
import com.garvonia.mjreader.event.DownloadBookEvent;
import com.garvonia.mjreader.net.APIService;
import com.garvonia.mjreader.net.RetrofitClient;
import com.garvonia.mjreader.reader.BookRepository;
import com.garvonia.mjreader.ui.read.BookDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadTest.Jobs.class)
public class DownloadTest {
    /** The system's JobScheduler keeps each enqueued work intent, so the test can run it as the system would. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so the shadow instance Robolectric creates and the test share the same list;
         * setUp clears it because a static field outlives each test.
         */
        static final List<Intent> work = new ArrayList<>();

        @Implementation(minSdk = 26)
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The intent is kept before delegating, so the parent shadow still records the job as
            // usual.
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    private final List<String> seen = new ArrayList<>();
    private TextView tvDownload;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        Jobs.work.clear();
    }

    @After
    public void tearDown() {
        // EventBus.getDefault() is a process-wide instance, so leaving the test registered would
        // let a later test's events reach this one.
        EventBus.getDefault().unregister(this);
    }

    /** Records each progress with the detail screen's label at that moment (the screen subscribed first). */
    @Subscribe
    public void on(DownloadBookEvent e) {
        seen.add(e.getProgress() + " " + tvDownload.getText());
    }

    /** Job 11: detail's download button -> every chapter cached, progress up to 100, detail then shows 已下载. */
    @Test
    public void downloadFromDetail() throws Exception {
        runDownload("7");
        APIService api = RetrofitClient.getInstance().getApi();
        List<BookChapterBean> chapters = api.getBookCategory("7").blockingFirst().getData();
        List<String> expected = new ArrayList<>();
        int n = chapters.size();
        // Integer division gives the expected percentages: with n = 4 chapters, i = 1..3 yields
        // 25, 50 and 75, and the final 100 is added after the loop. Each label reads 下载中(p%) for
        // the same p.
        for (int i = 1; i < n; i++) expected.add(i * 100 / n + " 下载中(" + i * 100 / n + "%)");
        expected.add("100 下载中(100%)");
        assertEquals(expected, seen);
        BookRepository repo = BookRepository.getInstance();
        // Every chapter listed by the backend must be in the local cache, and the last one's file
        // must match the backend text byte for byte.
        for (BookChapterBean c : chapters) assertTrue(repo.isChapterCached("7", c.getName()));
        BookChapterBean last = chapters.get(n - 1);
        assertEquals(api.getBookChapter(last.getId()).blockingFirst().getData().getContent(),
                new String(Files.readAllBytes(repo.getBookFile("7", last.getName()).toPath())));

        // A second detail screen must work out the finished state from what was persisted, and
        // disable the button.
        TextView again = Robolectric.buildActivity(BookDetailActivity.class, detailIntent("7")).setup().get().findViewById(R.id.tvDownload);
        TestSupport.waitFor(() -> "已下载".equals(again.getText().toString()));
        assertFalse(again.isClickable());
    }

    /** Job 11 rule: a book the backend cannot list posts -1; the detail resets its label and says so; no record. */
    @Test
    public void downloadFailure() throws Exception {
        // The backend cannot list book 999, so the job fails on its first step and posts a single
        // event.
        runDownload("999");
        assertEquals(1, seen.size());
        assertTrue(seen.get(0).startsWith("-1 "));
        assertEquals("批量下载", tvDownload.getText().toString());
        assertEquals("下载出错，请检查网络重试！", ShadowToast.getTextOfLatestToast());
        // A failed download leaves no reading record behind.
        assertNull(BookRepository.getInstance().getBookRecord("999"));
    }

    /** Opens the detail, taps download, then runs the enqueued work as the system would. */
    private void runDownload(String id) throws Exception {
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, detailIntent(id)).setup().get();
        tvDownload = detail.findViewById(R.id.tvDownload);
        TestSupport.waitFor(() -> true);
        // Registering only after setup keeps the detail screen ahead of this test among the
        // subscribers. That is why on() reads a label the screen has already updated.
        EventBus.getDefault().register(this);
        tvDownload.performClick();
        // The label switches to 0% on the click itself, before any work runs.
        assertEquals("下载中(0%)", tvDownload.getText().toString());
        TestSupport.waitFor(() -> true); // lets the debounced click listeners take clicks again
        assertEquals(1, Jobs.work.size());
        // The work runs on the test thread, so every event has been posted by the time this
        // returns.
        Robolectric.buildService(JobDownloadBook.class).create().get().onHandleWork(Jobs.work.get(0));
    }

    private static Intent detailIntent(String id) {
        // The detail screen is given a book JSON that carries only its id.
        return new Intent().putExtra(BookDetailActivity.BUNDLE_BOOK, "{\"id\":\"" + id + "\"}");
    }
}
