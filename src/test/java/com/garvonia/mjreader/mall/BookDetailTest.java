/*
 * Robolectric tests that drive the book detail screen against the backend: its header and counts,
 * shelving, liking, starting the reader, the chapter sheet, writing a comment, comment paging, and
 * how it behaves offline or logged out. setUp calls TestSupport.newProcess() before each test, and
 * most tests then log in a fresh user. open() and chapterSheet() hold the waits shared by several
 * tests, and Ui.until advances the main looper while polling. Comments are seeded straight through
 * the API by comment() before the screen is opened, so the screen reads them on load. Offline
 * periods run inside a try-with-resources on TestSupport.deadBackend(), and the steps after each
 * block expect requests to succeed again.
 */
package com.garvonia.mjreader.mall;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.TestSupport;
import com.garvonia.mjreader.event.UpdateShelfEvent;
import com.garvonia.mjreader.net.RetrofitClient;
import com.garvonia.mjreader.reader.BookRepository;
import com.garvonia.mjreader.reader.TxtChapter;
import com.garvonia.mjreader.ui.mall.BookCommentActivity;
import com.garvonia.mjreader.ui.read.BookDetailActivity;
import com.garvonia.mjreader.ui.read.ReadActivity;
import com.garvonia.mjreader.utils.WorkUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.time.Duration;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import static com.garvonia.mjreader.mall.Ui.text;
import static com.garvonia.mjreader.mall.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    /**
     * EventBus subscriber that only counts the UpdateShelfEvent deliveries it receives while it is
     * registered.
     */
    public static class ShelfSpy {
        int events;

        @Subscribe
        public void on(UpdateShelfEvent e) {
            events++;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    /**
     * Starts the detail screen with the same intent the mall lists send, then polls until the
     * header shows the given name and the tvTotalChapter view exists. Ui.text returns null only
     * when the view is missing, so the second check is about the view, not its text.
     */
    private static BookDetailActivity open(String id, String name) throws Exception {
        BookDetailActivity d = Robolectric.buildActivity(BookDetailActivity.class, Ui.detail(id, name)).setup().get();
        until(() -> name.equals(text(d, R.id.tvBookName)) && text(d, R.id.tvTotalChapter) != null);
        return d;
    }

    /**
     * Two waits are needed: the fragment is found by its tag first, and its dialog exists only
     * some time later. The ListView with id iv_category inside that dialog is returned.
     */
    private static ListView chapterSheet(BookDetailActivity d) throws Exception {
        d.findViewById(R.id.tvChapterLook).performClick();
        until(() -> d.getSupportFragmentManager().findFragmentByTag("ChapterBottomSheet") != null);
        DialogFragment sheet = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("ChapterBottomSheet");
        until(() -> sheet.getDialog() != null);
        return sheet.getDialog().findViewById(R.id.iv_category);
    }

    /** Job 8: header and counts, shelf (+ UpdateShelfEvent), like, start reading, chapter sheet -> reader. */
    @Test
    public void bookDetail() throws Exception {
        TestSupport.loginNewUser();
        BookDetailActivity d = open("23", "第九观测站");
        assertEquals("齐光", text(d, R.id.tvAuthor));
        assertTrue(text(d, R.id.tvInfo).startsWith("完结 · "));
        assertEquals("共5章", text(d, R.id.tvTotalChapter));
        assertEquals("9", text(d, R.id.tvScore));
        // Only a lower bound is checked, so the like count may be above this value.
        assertTrue(Integer.parseInt(text(d, R.id.tvLikeNo)) >= 1163);
        assertTrue(text(d, R.id.tvIntroduce).startsWith("极地第九观测站"));

        // The spy is registered only around the shelf click, so spy.events counts the events from
        // that one action, and the assertion expects exactly 1.
        ShelfSpy spy = new ShelfSpy();
        EventBus.getDefault().register(spy);
        d.findViewById(R.id.tvPutInShelf).performClick();
        until(() -> "已放入书架".equals(text(d, R.id.tvPutInShelf)));
        EventBus.getDefault().unregister(spy);
        assertEquals(1, spy.events);
        d.findViewById(R.id.btnLike).performClick();
        until(() -> "已赞".equals(text(d, R.id.tvLikeText)));

        d.findViewById(R.id.tvStartRead).performClick();
        // Clicking the button records the start request but does not launch the activity, so the
        // recorded intent is checked directly.
        Intent read = shadowOf(d).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertTrue(read.getStringExtra("bundle_book").contains("\"id\":\"23\""));

        ListView lv = chapterSheet(d);
        until(() -> lv.getAdapter().getCount() == 5);
        assertEquals("第2章 木匣", ((TxtChapter) lv.getAdapter().getItem(1)).getChapterName());
        // Waits until the repository has stored all 5 chapters locally before tapping a row.
        // offlineChapterFallback depends on that same local copy.
        until(() -> BookRepository.getInstance().getBookChaptersInRx("23").blockingGet().size() == 5);
        // Clicking position 2, the third row, must put 2 into bundle_skip_chapter, so the list
        // position is passed through unchanged.
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        read = shadowOf(d).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(2, read.getIntExtra("bundle_skip_chapter", -1));
        assertTrue(read.getStringExtra("bundle_book").contains("\"id\":\"23\""));
    }

    /** Job 9: stars x2 + text (counter, 500 cap) sent; detail reloads via CommentBookEvent and shows it. */
    @Test
    public void commentOnBook() throws Exception {
        TestSupport.loginNewUser();
        BookDetailActivity d = open("27", "荒原猎人");
        d.findViewById(R.id.tvWriteComment).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals("27", i.getStringExtra(BookCommentActivity.BUNDLE_BOOK_ID));
        BookCommentActivity c = Robolectric.buildActivity(BookCommentActivity.class, i).setup().get();
        assertEquals("荒原猎人", text(c, R.id.tvBookName));
        EditText et = c.findViewById(R.id.etContent);
        // Fills the box with 500 'a' characters by replacing the NUL chars of a new char[500]. The
        // "b" inserted at the cursor must be rejected, so the length stays 500 and the counter
        // reads 500/500.
        et.setText(new String(new char[500]).replace('\0', 'a'));
        et.getText().insert(et.getSelectionStart(), "b");
        assertEquals(500, et.length());
        assertEquals("500/500", text(c, R.id.tvLength));
        // The counter follows each change: this text is 6 characters long, so it shows 6/500.
        et.setText("猎人写得真好");
        assertEquals("6/500", text(c, R.id.tvLength));
        ((MaterialRatingBar) c.findViewById(R.id.ratingBar)).setRating(4);
        c.findViewById(R.id.tvCommit).performClick();
        until(() -> "评论成功~".equals(ShadowToast.getTextOfLatestToast()));
        // The detail screen is still alive, and it must update its first tvComment row without
        // being reopened.
        until(() -> "猎人写得真好".equals(text(d, R.id.tvComment)));
        MaterialRatingBar stars = d.findViewById(R.id.ratingBar);
        assertEquals(4f, stars.getRating(), 0f);
        // After a successful post, the comment screen finishes itself.
        until(c::isFinishing);
    }

    /** Job 8: comments come 12 a page, the 13th on scrolling to the end. */
    @Test
    public void commentPages() throws Exception {
        TestSupport.loginNewUser();
        // Seeds 13 comments through the API. Twelve fill the first page, so c1, the oldest, is the
        // only one on page 2.
        for (int i = 1; i <= 13; i++) comment(19, "c" + i);
        BookDetailActivity d = open("19", "棋局");
        RecyclerView list = d.findViewById(R.id.xRecyclerView);
        // Ui.text returns the first tvComment in view order, which is the newest comment, c13.
        until(() -> "c13".equals(text(d, R.id.tvComment)));
        list.smoothScrollToPosition(12);
        // Scrolls again on each poll, because the 13th row is added only after load-more appends
        // page 2, and Ui.rows only sees rows that are laid out.
        until(() -> {
            list.scrollToPosition(13);
            return Ui.rows(list, R.id.tvComment).contains("c1");
        });
    }

    /** Rules: a failed comment page stops the footer and is asked again; an empty last page keeps the comments; a reload pages again. */
    @Test
    public void commentPagingRecovers() throws Exception {
        TestSupport.loginNewUser();
        // Exactly 12 comments make a full first page, so scrolling to the end asks for page 2, and
        // that page comes back empty.
        for (int i = 1; i <= 12; i++) comment(13, "c" + i);
        BookDetailActivity d = open("13", "铁骑少年");
        XRecyclerView list = d.findViewById(R.id.xRecyclerView);
        View foot = list.getDefaultFootView();
        until(() -> "c12".equals(text(d, R.id.tvComment)));
        // With the backend down, the page 2 request fails: the error toast shows and the footer is
        // hidden again.
        try (AutoCloseable offline = TestSupport.deadBackend()) {
            TestSupport.scrollToEnd(list);
            until(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()) && foot.getVisibility() == View.GONE);
        }
        // Back online, scrolling to the end must request page 2 again. The loading dialog showing
        // is how the test sees that new request.
        TestSupport.scrollToEnd(list);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        until(() -> !loading.isShowing());
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The empty last page must not switch the screen to its empty box while 12 comments are
        // already shown.
        assertEquals(View.GONE, d.findViewById(R.id.rlEmptyBox).getVisibility());

        comment(13, "c13");
        comment(13, "c14");
        ((SmartRefreshLayout) d.findViewById(R.id.refreshLayout)).autoRefresh();
        until(() -> "c14".equals(text(d, R.id.tvComment)));
        TestSupport.scrollToEnd(list);
        until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Ui.rows(list, R.id.tvComment).contains("c1");
        });
    }

    /**
     * Posts a comment with a fixed score of 6 for the logged-in user. blockingFirst waits for the
     * reply, so the comment exists before the screen is opened.
     */
    private static void comment(int bookId, String text) throws Exception {
        RetrofitClient.getInstance().getApi().commentBook(WorkUtils.getRequestBody(
                new JSONObject().put("id", bookId).put("score", 6).put("comment", text))).blockingFirst();
    }

    /** Rule: the chapter sheet falls back to the chapters saved locally when the request fails. */
    @Test
    public void offlineChapterFallback() throws Exception {
        // Runs logged out, because only the chapter list is needed.
        BookDetailActivity d = open("29", "旧城探案录");
        ListView online = chapterSheet(d);
        until(() -> online.getAdapter().getCount() == 5);
        // The local copy must be complete before the backend goes down, because the offline screen
        // reads only that copy.
        until(() -> BookRepository.getInstance().getBookChaptersInRx("29").blockingGet().size() == 5);
        try (AutoCloseable offline = TestSupport.deadBackend()) {
            ListView lv = chapterSheet(Robolectric.buildActivity(BookDetailActivity.class, Ui.detail("29", "旧城探案录")).setup().get());
            until(() -> lv.getAdapter().getCount() == 5);
            assertEquals("第1章 柳叶", ((TxtChapter) lv.getAdapter().getItem(0)).getChapterName());
            // Book 21 was never opened in this test, so it has no local chapters, and the failed
            // request ends in the error toast.
            BookDetailActivity never = Robolectric.buildActivity(BookDetailActivity.class, Ui.detail("21", "归途无风")).setup().get();
            never.findViewById(R.id.tvChapterLook).performClick();
            until(() -> "获取章节目录数据失败!".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** Rule: logged out, write comment -> login tips dialog, no comment screen; like -> 401 -> dialog. */
    @Test
    public void loggedOutComment() throws Exception {
        BookDetailActivity d = open("25", "少年游");
        d.findViewById(R.id.tvWriteComment).performClick();
        // A null here means no comment screen was started.
        assertNull(shadowOf(d).getNextStartedActivity());
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing() && tips.findViewById(R.id.tvLoginTipsGo) != null);
        // Dismissing the first dialog matters: the next wait then needs a dialog that is showing
        // again after the like.
        tips.dismiss();
        d.findViewById(R.id.btnLike).performClick();
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvLoginTipsGo) != null
                && ShadowDialog.getLatestDialog().isShowing());
        // The failed like leaves the label unchanged.
        assertEquals("点赞", text(d, R.id.tvLikeText));
    }
}
