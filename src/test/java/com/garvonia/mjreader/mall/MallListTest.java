/*
 * Robolectric tests for the three mall book lists shown in the main screen's mall tab: paging by
 * 12, refreshing back to page 1, the filter each tab applies, a short page ending load-more,
 * retrying a failed page, and opening the detail screen. setUp creates a fresh MainActivity and
 * switches to the mall tab, and page() and books() reach into the pager's fragments to read each
 * adapter's data list. SmartRefreshLayout's autoLoadMore and autoRefresh start the requests, and
 * the tests poll with Ui.until until the list size and the indicator's state settle.
 */
package com.garvonia.mjreader.mall;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.TestSupport;
import com.garvonia.mjreader.adapter.MallBookAdapter;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.ui.MainActivity;
import com.garvonia.mjreader.ui.read.BookDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.garvonia.mjreader.mall.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallListTest {
    private MainActivity main;
    private ViewPager pager;

    /**
     * Clicking the mall tab creates the pager some time later, so the test waits for it before
     * storing it in pager.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_tab_mall).performClick();
        until(() -> main.findViewById(R.id.mallViewPager) != null);
        pager = main.findViewById(R.id.mallViewPager);
    }

    /**
     * Returns the root view of the fragment the pager adapter gives for position i. That view is
     * there only once the fragment has been created and laid out.
     */
    private View page(int i) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private List<BookBean> books(int i) {
        return ((MallBookAdapter) ((RecyclerView) page(i).findViewById(R.id.recyclerView)).getAdapter()).getDataList();
    }

    /** Job 5: recommend/boys/girls list 12 each, load more appends, refresh = page 1, tap -> detail. */
    @Test
    public void mallLists() throws Exception {
        until(() -> books(0).size() == 12);
        SmartRefreshLayout refresh = page(0).findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore());
        until(() -> books(0).size() == 24 && refresh.getState() == RefreshState.None);
        // Load-more appends page 2 after page 1, so the 13th item is the first book on page 2,
        // with id "13".
        assertEquals("13", books(0).get(12).getId());
        assertTrue(refresh.autoRefresh());
        // A refresh replaces the list with page 1 instead of appending, so the size drops back
        // from 24 to 12.
        until(() -> books(0).size() == 12 && refresh.getState() == RefreshState.None);
        for (int tab = 1; tab <= 2; tab++) {
            pager.setCurrentItem(tab);
            int t = tab;
            until(() -> books(t).size() == 12);
            // Tab 1 holds only odd ids and tab 2 only even ids. tab % 2 gives 1 for tab 1 and 0
            // for tab 2, and that is matched against each book id % 2.
            for (BookBean b : books(tab)) assertEquals(tab % 2, Integer.parseInt(b.getId()) % 2);
        }
        RecyclerView girls = page(2).findViewById(R.id.recyclerView);
        girls.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("bundle_book").contains("\"id\":\"2\""));
    }

    /** Rule: a page shorter than 12 stops load-more (boys: 12 + 3, type kept on page 2). */
    @Test
    public void pagingStopsOnShortPage() throws Exception {
        pager.setCurrentItem(1);
        until(() -> books(1).size() == 12);
        SmartRefreshLayout refresh = page(1).findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore());
        until(() -> books(1).size() == 15 && refresh.getState() == RefreshState.None);
        // The boys tab lists odd ids: page 1 holds 1 to 23, page 2 holds only 25, 27 and 29. That
        // gives 12 + 3 = 15 books, and the last is "29", which shows page 2 kept the type filter.
        assertEquals("29", books(1).get(14).getId());
        // After a page shorter than 12, autoLoadMore returns false because the layout no longer
        // loads more.
        assertFalse(refresh.autoLoadMore());
    }

    /** Rule: a failed load-more stops its indicator, and the next load-more asks for that page again. */
    @Test
    public void failedPageAskedAgain() throws Exception {
        until(() -> books(0).size() == 12);
        SmartRefreshLayout refresh = page(0).findViewById(R.id.refreshLayout);
        try (AutoCloseable offline = TestSupport.deadBackend()) {
            assertTrue(refresh.autoLoadMore());
            until(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()) && refresh.getState() == RefreshState.None);
        }
        assertEquals(12, books(0).size());
        assertTrue(refresh.autoLoadMore());
        until(() -> books(0).size() == 24 && refresh.getState() == RefreshState.None);
        // The retry must ask for page 2 again and not page 3: the 13th item is "13" once more, and
        // the list is not left at 12 or skipped ahead.
        assertEquals("13", books(0).get(12).getId());
    }
}
