/*
 * Robolectric tests for the reader screen and its PageLoader: opening from a backend book, tap and
 * swipe page turns in every PageMode, chapter boundaries, the layout rules for pages, saving and
 * resuming the reading record offline, keeping settings, and the contents drawer. Each open()
 * builds a new ReadActivity with a bundle_book intent, stores its controller and ReaderView in
 * fields, and waits until pages are laid out. Test steps act on those fields, then drive the
 * looper with idle() or frames() so animations and posted work finish. Book JSON comes from the
 * live API through book(), so the reader gets the same data the detail screen would pass it.
 */
package com.garvonia.mjreader.reader;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.TestSupport;
import com.garvonia.mjreader.bean.novel.BookRecordBean;
import com.garvonia.mjreader.net.APIService;
import com.garvonia.mjreader.net.RetrofitClient;
import com.garvonia.mjreader.ui.read.ReadActivity;
import com.garvonia.mjreader.utils.ConvertUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes bitmaps, canvas drawing and Paint.measureText real, which the pixel
 * comparison and the line-width checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {
    /**
     * Both fields are replaced by each open(), so helpers such as v() and tap() always act on the
     * most recently opened reader.
     */
    private ActivityController<ReadActivity> c;
    private ReaderView rv;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    private static APIService api() {
        return RetrofitClient.getInstance().getApi();
    }

    /**
     * Fetches the book details from the API and serializes them with Gson, producing the JSON the
     * reader expects in bundle_book.
     */
    private static String book(String id) {
        return new Gson().toJson(api().getBookDetails(id).blockingFirst().getData());
    }

    /** Opens the reader as the detail screen does and waits until the chapter is laid out. */
    private void open(String bookJson) throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra("bundle_book", bookJson));
    }

    /**
     * Runs the activity through setup() (create, start, resume), then waits for the first
     * chapter's layout.
     */
    private void open(Intent i) throws Exception {
        c = Robolectric.buildActivity(ReadActivity.class, i).setup();
        rv = c.get().findViewById(R.id.readView);
        loaded();
    }

    private void loaded() throws Exception {
        // Only checks that some layout exists. Callers call this after each chapter change.
        TestSupport.waitFor(() -> rv.getPageCount() > 0);
    }

    private <T extends View> T v(int id) {
        return c.get().findViewById(id);
    }

    private static void touch(View v, int action, float x, float y) {
        // Both the down time and the event time are 0, and the event is recycled once it is
        // dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private void tap(float fx, float fy) {
        // Coordinates are fractions of the view size: 0.9/0.9 hits the lower right area and
        // 0.5/0.5 the middle.
        touch(rv, MotionEvent.ACTION_DOWN, rv.getWidth() * fx, rv.getHeight() * fy);
        touch(rv, MotionEvent.ACTION_UP, rv.getWidth() * fx, rv.getHeight() * fy);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs animations as the screen's frames would: time passes and the window is drawn. */
    private void frames() {
        // 25 steps of 40 ms give 1 s of simulated time. Drawing the decor view on each step lets
        // animations that move forward while drawing reach their end.
        View d = c.get().getWindow().getDecorView();
        Canvas cv = new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 25; i++) {
            idle(40);
            d.draw(cv);
        }
    }

    /** Job 10: opened from a backend book, chapter 1 page 1 shows when the chapter arrives; a right tap turns to page 2; a middle tap toggles the menus. */
    @Test
    public void opensAndPages() throws Exception {
        open(book("3"));
        assertEquals("雾港旧事", ((Toolbar) v(R.id.toolbar)).getTitle().toString());
        // Opening must also store chapter 1's text in the repository cache.
        assertTrue(BookRepository.getInstance().isChapterCached("3", "第1章 黄昏"));
        SeekBar sb = v(R.id.read_sb_chapter_progress);
        assertEquals(0, rv.getChapterPos());
        assertEquals(0, sb.getProgress());
        // The seek bar covers the current chapter's pages, so for example a 5-page chapter gives
        // max 4.
        assertEquals(rv.getPageCount() - 1, sb.getMax());
        assertTrue(rv.getPageCount() > 2);
        tap(0.9f, 0.9f);
        assertEquals(1, rv.getPagePos());
        assertEquals(1, sb.getProgress());
        tap(0.5f, 0.5f);
        assertEquals(View.VISIBLE, v(R.id.read_ll_bottom_menu).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.abl_top_menu).getVisibility());
        // While the menus show, a right tap hides them instead of turning the page, so the page
        // stays at 1.
        tap(0.9f, 0.9f);
        assertEquals(View.GONE, v(R.id.read_ll_bottom_menu).getVisibility());
        assertEquals(1, rv.getPagePos());
    }

    /** Job 10 rule: pages fit the view (width, height) and keep every character; title first, paragraphs indented. */
    @Test
    public void paginationFitsAndKeepsText() throws Exception {
        String text = api().getBookChapter("2001").blockingFirst().getData().getContent();
        PageLoader l = new PageLoader(RuntimeEnvironment.getApplication());
        l.setTextSize(18);
        l.prepareDisplay(300, 500);
        // Extra blank lines at the start and the end of the text are added, and they must not
        // produce lines, because the expected text below is built from the original content only.
        List<TxtPage> pages = l.layoutPages("第1章 初雨", " \n" + text + "\n\n  ");
        float size = ConvertUtils.dip2px(RuntimeEnvironment.getApplication(), 18);
        // The usable width is the view width minus a 16 dp margin on each side.
        int maxW = 300 - 2 * (int) ConvertUtils.dip2px(RuntimeEnvironment.getApplication(), 16);
        Paint p = new Paint();
        StringBuilder all = new StringBuilder();
        for (TxtPage pg : pages) {
            assertEquals(pg == pages.get(0) ? 1 : 0, pg.titleLines);
            float h = 0;
            for (int i = 0; i < pg.lines.size(); i++) {
                // Title lines are drawn 1.2 times larger and in bold, so they are measured the
                // same way.
                float s = i < pg.titleLines ? size * 1.2f : size;
                p.setTextSize(s);
                p.setFakeBoldText(i < pg.titleLines);
                String line = pg.lines.get(i);
                // A trailing newline marks the last line of a paragraph. It is not counted in the
                // width, and a full line height of space follows it.
                boolean end = line.endsWith("\n");
                assertTrue(line, p.measureText(end ? line.substring(0, line.length() - 1) : line) <= maxW);
                h += s;
                assertTrue(h <= l.getVisibleHeight());
                // Height is checked after each line's text and before its gap. For example, with s
                // = 18 px a line inside a paragraph adds 18 + 9, and a paragraph's last line adds
                // 18 + 18.
                h += (int) (end ? s : s / 2);
                all.append(line);
            }
        }
        StringBuilder expect = new StringBuilder("第1章 初雨\n");
        // Every paragraph is trimmed, indented with two ideographic spaces (U+3000) and ended with
        // a newline, so all the page lines joined together must rebuild exactly this text.
        for (String para : text.split("\n")) expect.append("\u3000\u3000").append(para.trim()).append('\n');
        assertEquals(expect.toString(), all.toString());
        assertTrue(pages.size() > 3);
    }

    /** Job 10 rule: past a chapter's last page comes the next chapter's first, before the first the previous one's last; toasts at the book's ends. */
    @Test
    public void chapterBoundaries() throws Exception {
        open(book("6"));
        assertFalse(rv.prevPage());
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
        // A page number past the end is clamped to the chapter's last page.
        rv.skipToPage(99);
        int last = rv.getPageCount() - 1;
        assertEquals(last, rv.getPagePos());
        assertTrue(rv.nextPage());
        // The next chapter may still be loading, so the test waits for its layout before checking
        // positions.
        loaded();
        assertEquals(1, rv.getChapterPos());
        assertEquals(0, rv.getPagePos());
        // Going back from page 0 of chapter 1 lands on the last page of chapter 0, the same index
        // as before.
        assertTrue(rv.prevPage());
        assertEquals(0, rv.getChapterPos());
        assertEquals(last, rv.getPagePos());
        rv.skipToChapter(2);
        loaded();
        rv.skipToPage(99);
        // Chapter 2 is this book's last chapter, so its last page cannot turn forward.
        assertFalse(rv.nextPage());
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rv.getChapterPos());
    }

    /** Job 10 rule: a finger swipe turns one page in each of the five page modes (drawn while dragging and after). */
    @Test
    public void everyPageModeTurns() throws Exception {
        open(book("8"));
        Canvas cv = new Canvas(Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888));
        int w = rv.getWidth(), h = rv.getHeight();
        for (PageMode m : PageMode.values()) {
            rv.setPageMode(m);
            // Each mode starts from page 0, so the assertion after the swipe always expects page
            // 1.
            rv.skipToPage(0);
            // SCROLL turns with an upward drag from 0.98 h to 0.02 h in steps of 0.12 h. The other
            // modes drag left from 0.9 w to 0.1 w in steps of 0.1 w. Drawing on each move
            // exercises the in-drag rendering.
            boolean up = m == PageMode.SCROLL;
            touch(rv, MotionEvent.ACTION_DOWN, w * 0.9f, h * 0.98f);
            for (int i = 1; i <= 8; i++) {
                touch(rv, MotionEvent.ACTION_MOVE, up ? w * 0.9f : w * (0.9f - i * 0.1f), up ? h * (0.98f - i * 0.12f) : h * 0.98f);
                rv.draw(cv);
            }
            touch(rv, MotionEvent.ACTION_UP, up ? w * 0.9f : w * 0.1f, up ? h * 0.02f : h * 0.98f);
            // Lets the page-turn animation run to its end before the position is checked.
            frames();
            assertEquals(m.name(), 1, rv.getPagePos());
            assertEquals(0, rv.getChapterPos());
        }
        rv.skipToChapter(1);
        loaded();
        // b is a blank copy of a taken before drawing. a is drawn in the mode left by the loop, b
        // after switching to SCROLL, and the two pixel images must match.
        Bitmap a = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), b = a.copy(a.getConfig(), true);
        rv.draw(new Canvas(a));
        rv.setPageMode(PageMode.SCROLL);
        rv.draw(new Canvas(b));
        assertTrue("a chapter opened in scroll mode starts at its top", a.sameAs(b));
    }

    /** Job 10 rule: leaving saves the record (keeping isFullLoad); reopening with no backend resumes there from the cache and local contents; a chapter-sheet skip opens that chapter. */
    @Test
    public void recordResumedOfflineFromCache() throws Exception {
        String json = book("11");
        BookRecordBean r = new BookRecordBean();
        r.setBookId("11");
        r.setIsFullLoad(true);
        // A record saved beforehand with isFullLoad true lets the test check that saving the
        // reading position keeps that flag.
        BookRepository.getInstance().saveBookRecord(r);
        open(json);
        rv.skipToChapter(1);
        loaded();
        rv.nextPage();
        // Pausing is enough to write the record: chapter 1, page 1 and a read date.
        c.pause();
        r = BookRepository.getInstance().getBookRecord("11");
        assertEquals(1, r.getChapter());
        assertEquals(1, r.getPagePos());
        assertTrue(r.getIsFullLoad());
        assertTrue(r.getLastReadDate() > 0);
        c.stop().destroy();
        // The chapter list must be saved locally before the backend is taken down, because the
        // offline open reads only that list.
        TestSupport.waitFor(() -> BookRepository.getInstance().getBookChaptersInRx("11").blockingGet().size() == 5);

        try (AutoCloseable offline = TestSupport.deadBackend()) {
            // The open and its wait for pages both run inside the offline block, so the resumed
            // page is built from the cache.
            open(json);
        }
        assertEquals(1, rv.getChapterPos());
        assertEquals(1, rv.getPagePos());
        assertEquals(5, ((ListView) v(R.id.read_iv_category)).getCount());
        c.pause().stop().destroy();
        // A bundle_skip_chapter extra takes priority over the saved record: the reader opens
        // chapter 2 at page 0, not the saved chapter 1, page 1.
        open(new Intent(c.getIntent()).putExtra("bundle_skip_chapter", 2));
        assertEquals(2, rv.getChapterPos());
        assertEquals(0, rv.getPagePos());
    }

    /** Job 10 rule: ReadSettingDialog font size, page mode, background, brightness and night mode apply and are kept for the next opening. */
    @Test
    public void settingsAppliedAndKept() throws Exception {
        String json = book("14");
        open(json);
        tap(0.5f, 0.5f);
        v(R.id.read_tv_setting).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        idle(100);
        int pages = rv.getPageCount();
        // Five clicks on the font plus button must end at size 23, and the larger text must need
        // more pages.
        for (int i = 0; i < 5; i++) d.findViewById(R.id.read_setting_tv_font_plus).performClick();
        assertEquals("23", ((TextView) d.findViewById(R.id.read_setting_tv_font)).getText().toString());
        assertTrue(rv.getPageCount() > pages);
        pages = rv.getPageCount();
        d.findViewById(R.id.read_setting_rb_cover).performClick();
        assertEquals(PageMode.COVER, rv.getPageMode());
        ((RecyclerView) d.findViewById(R.id.read_setting_rv_bg)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(PageStyle.BG_2, rv.getPageStyle());
        d.findViewById(R.id.read_setting_iv_brightness_minus).performClick();
        // The brightness minus button sets the window brightness to 118/255 of full.
        assertEquals(118 / 255f, c.get().getWindow().getAttributes().screenBrightness, 0.001);
        d.dismiss();
        v(R.id.read_tv_night_mode).performClick();
        assertTrue(rv.isNightMode());
        c.pause().stop().destroy();

        open(json);
        assertEquals(23, rv.getTextSize());
        // Reopening with the kept size must give the same page count as the larger font did in the
        // first session.
        assertEquals(pages, rv.getPageCount());
        assertEquals(PageMode.COVER, rv.getPageMode());
        assertEquals(PageStyle.BG_2, rv.getPageStyle());
        assertTrue(rv.isNightMode());
        // In night mode, the toggle's label offers the day mode.
        assertEquals("日间", ((TextView) v(R.id.read_tv_night_mode)).getText().toString());
        assertEquals(118 / 255f, c.get().getWindow().getAttributes().screenBrightness, 0.001);
    }

    /** Job 10 rule: the contents drawer opens a tapped chapter and closes; the sort toggle reverses the list. */
    @Test
    public void contentsDrawer() throws Exception {
        open(book("17"));
        tap(0.5f, 0.5f);
        v(R.id.read_tv_category).performClick();
        frames();
        DrawerLayout dl = v(R.id.dl_Slide);
        assertTrue(dl.isDrawerOpen(GravityCompat.START));
        assertEquals("共5章", ((TextView) v(R.id.tvDlAllChapter)).getText().toString());
        ListView lv = v(R.id.read_iv_category);
        // Passing null as the view works because only the position and id are used to open the
        // chapter.
        lv.performItemClick(null, 2, 2);
        frames();
        assertEquals(2, rv.getChapterPos());
        assertFalse(dl.isDrawerOpen(GravityCompat.START));
        v(R.id.tvDlSort).performClick();
        assertEquals("正序", ((TextView) v(R.id.tvDlSort)).getText().toString());
        assertEquals("第5章", ((TxtChapter) lv.getItemAtPosition(0)).getChapterName().substring(0, 3));
        lv.performItemClick(null, 0, 0);
        // In the reversed list, position 0 holds chapter 5, so tapping it opens chapter index 4 (5
        // - 1 - 0).
        assertEquals(4, rv.getChapterPos());
    }
}
