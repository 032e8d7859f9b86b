/*
 * Robolectric tests for the shelf grid on MainActivity, the reading-history list and
 * BookRepository, run against the backend reached through RetrofitClient. Each test starts with
 * TestSupport.newProcess, and put() shelves a book for the logged-in user, asserting a status of
 * 0. The tests drive real clicks and wait between them for the debouncing listeners. They then
 * check three places: what the screen shows, what the backend reports and what the repository
 * keeps. The helpers texts() and find() read visible views by id, in layout order.
 */
package com.garvonia.mjreader.shelf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.TestSupport;
import com.garvonia.mjreader.adapter.ShelfGridAdapter;
import com.garvonia.mjreader.mall.Ui;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.bean.novel.BookChapterBean;
import com.garvonia.mjreader.bean.novel.BookRecordBean;
import com.garvonia.mjreader.bean.novel.DownLoadRecordBean;
import com.garvonia.mjreader.event.UpdateShelfEvent;
import com.garvonia.mjreader.net.APIService;
import com.garvonia.mjreader.net.RetrofitClient;
import com.garvonia.mjreader.reader.BookRepository;
import com.garvonia.mjreader.ui.MainActivity;
import com.garvonia.mjreader.ui.read.ReadActivity;
import com.garvonia.mjreader.ui.shelf.ShelfHistoryActivity;
import com.garvonia.mjreader.utils.Constant;
import com.garvonia.mjreader.utils.StringUtils;
import com.garvonia.mjreader.utils.WorkUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    private APIService api;
    /**
     * Counted only while history() holds the registration, so it measures the single shelving
     * click.
     */
    private int shelfEvents;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        api = RetrofitClient.getInstance().getApi();
    }

    @Subscribe
    public void on(UpdateShelfEvent e) {
        shelfEvents++;
    }

    /** Job 12: the user's shelf from the backend with progress, saved locally; tap opens the reader; edit, select, delete. */
    @Test
    public void shelf() throws Exception {
        TestSupport.loginNewUser();
        put("3");
        put("8");
        BookRepository repo = BookRepository.getInstance();
        // The record's chapter is shown one higher. Chapter 1 here appears as 2章, and book 3,
        // which has no record, appears as 未读.
        repo.saveBookRecord(new BookRecordBean("8", 1, 0, false, 1));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridView);
        TestSupport.waitFor(() -> grid.getChildCount() == 2);
        BookBean b8 = (BookBean) grid.getAdapter().getItem(0), b3 = (BookBean) grid.getAdapter().getItem(1);
        // Book 8 was shelved after book 3 and comes first in the grid.
        assertEquals(Arrays.asList("8", "3"), Arrays.asList(b8.getId(), b3.getId()));
        assertEquals(Arrays.asList(b8.getName(), b3.getName()), texts(grid, R.id.tvBookName));
        assertEquals(Arrays.asList("2章/" + b8.getChapters() + "章", "未读/" + b3.getChapters() + "章"), texts(grid, R.id.tvProgress));
        // The shelf loaded from the backend is also stored locally.
        assertNotNull(repo.getBook("3"));
        // an adapter made from a list draws its rows too
        View row = new ShelfGridAdapter(Arrays.asList(b8)).getView(0, null, grid);
        assertEquals(b8.getName(), ((TextView) row.findViewById(R.id.tvBookName)).getText().toString());

        // A tap on row 0 passes the book to the reader as JSON in the bundle_book extra.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("8", new Gson().fromJson(read.getStringExtra("bundle_book"), BookBean.class).getId());

        deleteFirst(main, grid);
        TestSupport.waitFor(() -> grid.getChildCount() == 1);
        assertEquals(Collections.singletonList(b3.getName()), texts(grid, R.id.tvBookName));
        assertEquals(1, api.getMyShelfBook("1", "12").blockingFirst().getData().size());
        // Deleting from the shelf removes the book from the backend, from local storage and from
        // the reading records.
        assertNull(repo.getBook("8"));
        assertNull(repo.getBookRecord("8"));
        // deleting the last book leaves an empty shelf
        deleteFirst(main, grid);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 0);
        assertTrue(api.getMyShelfBook("1", "12").blockingFirst().getData().isEmpty());
        assertTrue(repo.getBooks().isEmpty());
    }

    /** Job 12: logged out, the shelf's 401 and the history button both show the login tips dialog. */
    @Test
    public void loggedOut() throws Exception {
        WorkUtils.updateLoginState(false);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> isLoginTips(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        // Lets the dismissal settle, so the next dialog found is a new one.
        TestSupport.waitFor(() -> true);
        main.findViewById(R.id.tvHistory).performClick();
        TestSupport.waitFor(() -> true); // lets the debounced click listeners take clicks again
        assertTrue(isLoginTips(ShadowDialog.getLatestDialog()));
        // No activity started, which shows the history screen stayed closed.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Job 12 rules: offline the shelf shows the local copy, newest first, with progress from the reading record. */
    @Test
    public void offline() throws Exception {
        BookRepository repo = BookRepository.getInstance();
        // updateTime decides the order: B (2) comes before A (1).
        repo.saveBooks(Arrays.asList(book("{id:'4',name:'A',chapters:5,updateTime:1}"), book("{id:'9',name:'B',chapters:4,updateTime:2}")));
        // Chapter 2 is shown as 3章/5章, while B has no record and shows 未读/4章.
        repo.saveBookRecord(new BookRecordBean("4", 2, 0, false, 1));
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the screen take its offline path and read the local copy.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GridView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.gridView);
        TestSupport.waitFor(() -> grid.getChildCount() == 2);
        assertEquals(Arrays.asList("B", "A"), texts(grid, R.id.tvBookName));
        assertEquals(Arrays.asList("未读/4章", "3章/5章"), texts(grid, R.id.tvProgress));
    }

    /** Job 13: books the user opened, newest first, last-read time; 放入书架 shelves and closes, 打开 opens the reader. */
    @Test
    public void history() throws Exception {
        TestSupport.loginNewUser();
        // The start time is cut to whole seconds because the shown time has second precision. For
        // example, a start at 12:00:00.700 becomes 12:00:00.000, so a parsed 12:00:00 still passes
        // t6 >= start.
        long start = System.currentTimeMillis() / 1000 * 1000;
        String n5 = api.getBookDetails("5").blockingFirst().getData().getName();
        String n6 = api.getBookDetails("6").blockingFirst().getData().getName();
        put("6");
        // Book 5 is only read, never shelved, so its row offers 放入书架, while shelved book 6 offers
        // 打开. The fixed timestamp must appear formatted exactly.
        BookRepository.getInstance().saveBookRecord(new BookRecordBean("5", 0, 0, false, 1234567890000L));
        Activity a = Robolectric.buildActivity(ShelfHistoryActivity.class).setup().get();
        View list = a.findViewById(R.id.xRecyclerView);
        TestSupport.waitFor(() -> find(list, R.id.btnAction).size() == 2);
        assertEquals(Arrays.asList(n6, n5), texts(list, R.id.tvBookName));
        assertEquals(Arrays.asList("打开", "放入书架"), texts(list, R.id.btnAction));
        List<String> times = texts(list, R.id.tvLastReadTime);
        long t6 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(times.get(0)).getTime();
        assertTrue(t6 >= start && t6 <= System.currentTimeMillis());
        assertEquals(StringUtils.dateConvert(1234567890000L, "yyyy-MM-dd HH:mm:ss"), times.get(1));

        find(list, R.id.btnAction).get(0).performClick();
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("6", new Gson().fromJson(read.getStringExtra("bundle_book"), BookBean.class).getId());

        // Registered only around the click, so shelfEvents counts just this action.
        EventBus.getDefault().register(this);
        try {
            find(list, R.id.btnAction).get(1).performClick();
            // Shelving from the history closes the screen.
            TestSupport.waitFor(a::isFinishing);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, shelfEvents);
        // The backend shelf now holds books 6 and 5.
        assertEquals(2, api.getMyShelfBook("1", "12").blockingFirst().getData().size());
    }

    /** BookRepository: a saved book, its chapters and text read back; deleteBooksInRx removes files, records and rows. */
    @Test
    public void repository() throws Exception {
        BookRepository repo = BookRepository.getInstance();
        BookBean b = book("{id:'11',name:'A'}");
        // Two chapters are saved, but text is stored only for c1, so c2 must read as not cached.
        b.setBookChapters(Arrays.asList(new BookChapterBean("1101", "11", "c1"), new BookChapterBean("1102", "11", "c2")));
        repo.saveBookWithAsync(b);
        repo.saveChapterContent("11", "c1", "正文");
        repo.saveBookRecord(new BookRecordBean("11", 1, 0, true, 5));
        repo.saveDownloadRecord(new DownLoadRecordBean("11", 100));
        // The save is asynchronous, so the test waits until both chapters can be read back.
        TestSupport.waitFor(() -> repo.getBookChaptersInRx("11").blockingGet().size() == 2);
        assertEquals("A", repo.getBook("11").getName());
        assertTrue(repo.isChapterCached("11", "c1"));
        assertFalse(repo.isChapterCached("11", "c2"));
        assertEquals("正文", new String(Files.readAllBytes(repo.getBookFile("11", "c1").toPath())));

        // A book carrying only its id is enough to delete all of its data.
        repo.deleteBooksInRx(Collections.singletonList(book("{id:'11'}"))).blockingGet();
        assertNull(repo.getBook("11"));
        assertTrue(repo.getBookChaptersInRx("11").blockingGet().isEmpty());
        assertNull(repo.getBookRecord("11"));
        assertNull(repo.getDownloadRecord("11"));
        // The book's cache folder, BOOK_CACHE_PATH plus its id, must be gone.
        assertFalse(new File(Constant.BOOK_CACHE_PATH + "11").exists());
    }

    /** Job 12 and 13 rules: a failed load-more page is asked for again, on the shelf and in the history. */
    @Test
    public void failedPageAskedAgain() throws Exception {
        TestSupport.loginNewUser();
        // Thirteen shelved books are one more than the 12 the grid shows after its first load, so
        // a second page exists.
        for (int i = 1; i <= 13; i++) {
            put(String.valueOf(i));
            api.getBookDetails(String.valueOf(i)).blockingFirst();
        }
        GridView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.gridView);
        View parent = grid;
        while (!(parent instanceof SmartRefreshLayout)) parent = (View) parent.getParent();
        SmartRefreshLayout refresh = (SmartRefreshLayout) parent;
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 12);
        // Within this block the backend is unreachable, and closing the resource brings it back.
        try (AutoCloseable offline = TestSupport.deadBackend()) {
            assertTrue(refresh.autoLoadMore());
            // The wait also needs the refresh state back at None, because a load-more still in
            // progress would keep the next autoLoadMore from being accepted.
            Ui.until(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()) && refresh.getState() == RefreshState.None);
        }
        // The same load-more now succeeds and adds book 13, showing that the failed page was asked
        // for again rather than skipped.
        assertTrue(refresh.autoLoadMore());
        Ui.until(() -> grid.getAdapter().getCount() == 13);

        // Clears the shelf's toast, so it cannot satisfy the history check below.
        ShadowToast.reset();
        RecyclerView list = Robolectric.buildActivity(ShelfHistoryActivity.class).setup().get().findViewById(R.id.xRecyclerView);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 13); // 12 and the footer
        try (AutoCloseable offline = TestSupport.deadBackend()) {
            TestSupport.scrollToEnd(list);
            Ui.until(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        }
        TestSupport.scrollToEnd(list);
        // 13 books plus the footer.
        Ui.until(() -> list.getAdapter().getItemCount() == 14);
    }

    private void put(String id) throws Exception {
        // The backend is sent the id as a JSON number, and status 0 is the success the test
        // expects.
        assertEquals(0, api.putShelfBook(WorkUtils.getRequestBody(new JSONObject().put("id", Integer.valueOf(id)))).blockingFirst().getStatus());
    }

    /** Edit, tick the first book, delete; clicks idled apart for the debouncing listener. */
    private static void deleteFirst(Activity main, GridView grid) throws Exception {
        main.findViewById(R.id.tvEditAble).performClick();
        TestSupport.waitFor(() -> true);
        grid.getChildAt(0).findViewById(R.id.cbDelete).performClick();
        // a redraw keeps the tick
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        TestSupport.waitFor(() -> true);
        assertTrue(((CheckBox) grid.getChildAt(0).findViewById(R.id.cbDelete)).isChecked());
        main.findViewById(R.id.tvDelete).performClick();
        TestSupport.waitFor(() -> true);
    }

    private static boolean isLoginTips(Dialog d) {
        // The login tips dialog is told apart from others by its tvLoginTipsGo view, and only
        // while it is showing.
        return d != null && d.isShowing() && d.findViewById(R.id.tvLoginTipsGo) != null;
    }

    private static BookBean book(String json) {
        // Gson.fromJson on a string reads leniently, so the short unquoted-key JSON used in these
        // tests parses.
        return new Gson().fromJson(json, BookBean.class);
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (View v : find(root, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    private static List<View> find(View v, int id) {
        List<View> out = new ArrayList<>();
        // isShown excludes views under a hidden parent, and the depth-first walk returns matches
        // in layout order, which texts() relies on for row order.
        if (v.getId() == id && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }
}
