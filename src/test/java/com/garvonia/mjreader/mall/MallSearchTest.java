/*
 * Robolectric tests for the mall search screen and its results screen. The search screen must show
 * the ranking list and the hot-search grid on open, animate its refresh icon while reloading,
 * enable search only when text is typed, and open the results or detail screens on taps. The
 * results screen is started with its keyword extra through results(), and rows are read with
 * Ui.rows, which sees only rows that are laid out.
 */
package com.garvonia.mjreader.mall;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garvonia.mjreader.R;
import com.garvonia.mjreader.TestSupport;
import com.garvonia.mjreader.ui.mall.MallSearchActivity;
import com.garvonia.mjreader.ui.mall.MallSearchResultActivity;
import com.garvonia.mjreader.ui.read.BookDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.garvonia.mjreader.mall.Ui.rows;
import static com.garvonia.mjreader.mall.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallSearchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    /** Job 6: ranking and hot grid on open, refresh icon reloads, typing enables search, taps open screens. */
    @Test
    public void searchScreen() throws Exception {
        MallSearchActivity a = Robolectric.buildActivity(MallSearchActivity.class).setup().get();
        RecyclerView rank = a.findViewById(R.id.recyclerView);
        GridView hot = a.findViewById(R.id.gvHotSearch);
        // Both lists load asynchronously, so the test waits for 10 ranking rows and for the grid
        // to have an adapter.
        until(() -> rows(rank, R.id.tvBookName).size() == 10 && hot.getAdapter() != null);
        assertEquals(10, hot.getAdapter().getCount());
        assertEquals("1", ((TextView) hot.getChildAt(0).findViewById(R.id.tvRankNo)).getText().toString());
        a.findViewById(R.id.imgRefresh).performClick();
        // The refresh icon animates while reloading, and the animation is removed once the reload
        // is done.
        assertNotNull(a.findViewById(R.id.imgRefresh).getAnimation());
        until(() -> a.findViewById(R.id.imgRefresh).getAnimation() == null);

        TextView go = a.findViewById(R.id.tvSearch);
        // The search button cannot be clicked while the field is empty. Setting text makes it
        // clickable.
        assertFalse(go.isClickable());
        ((EditText) a.findViewById(R.id.et_search)).setText("风");
        assertTrue(go.isClickable());
        go.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MallSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("风", next.getStringExtra(MallSearchResultActivity.BUNDLE_KEYWORD));

        // The name is read before the tap, so the detail intent can be checked against the row the
        // user actually tapped.
        String first = rows(rank, R.id.tvBookName).get(0);
        rank.getChildAt(0).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("bundle_book").contains(first));
        String hotName = ((TextView) hot.getChildAt(1).findViewById(R.id.tvName)).getText().toString();
        // performItemClick goes through the grid's item listener, passing position 1 as both
        // position and id.
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("bundle_book").contains(hotName));
    }

    /** Job 7 and rule "search sends the keyword": name or author matches, none -> empty list, tap -> detail. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void searchResults() throws Exception {
        // The tall screen qualifier lets all 4 result rows be laid out at once, because Ui.rows
        // reads only attached children.
        MallSearchResultActivity r = results("风");
        RecyclerView list = r.findViewById(R.id.xRecyclerView);
        until(() -> rows(list, R.id.tvBookName).size() == 4);
        assertEquals("“风”", Ui.text(r, R.id.tvSearchTitle));
        List<String> names = rows(list, R.id.tvBookName), authors = rows(list, R.id.tvAuthor);
        assertTrue(names.contains("归途无风") && authors.contains("厉风"));
        // Each row must match on its name or its author, so the two texts are joined before
        // looking for the keyword.
        for (int i = 0; i < 4; i++) assertTrue((names.get(i) + authors.get(i)).contains("风"));
        list.getChildAt(0).performClick();
        Intent next = shadowOf(r).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("bundle_book").contains(names.get(0)));

        MallSearchResultActivity none = results("无此书");
        // A search with no matches shows no rows, so the loading dialog being dismissed is the
        // sign that the search finished.
        Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> !loading.isShowing());
        assertEquals(0, rows(none.findViewById(R.id.xRecyclerView), R.id.tvBookName).size());
    }

    /**
     * Builds the intent the search screen sends, with only the keyword extra.
     */
    private static MallSearchResultActivity results(String keyword) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MallSearchResultActivity.class)
                .putExtra(MallSearchResultActivity.BUNDLE_KEYWORD, keyword);
        return Robolectric.buildActivity(MallSearchResultActivity.class, i).setup().get();
    }
}
