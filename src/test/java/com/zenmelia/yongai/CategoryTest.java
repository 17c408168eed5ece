/*
 * Checks the categories tab of the main screen. categories() opens the main screen, switches to
 * the tab and waits until the grid of categories has loaded. One test reads that grid and opens a
 * category's goods list. The other test covers the search bar's keyword checks.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.store.SearchListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The categories tab: the server's top categories, each opening its goods list, and the search bar. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppTestBase {

    /**
     * ll_cat switches tabs. The wait also needs a category cell, because the loading view may be
     * gone before the grid is filled.
     */
    private static MainActivity categories() throws Exception {
        MainActivity main = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        view(main, "ll_cat").performClick();
        waitFor(() -> view(main, "rl_loading") == null && view(main, "ll_category") != null);
        return main;
    }

    @Test
    public void theGridShowsTheTopCategoriesAndATapOpensTheCategorysGoods() throws Exception {
        MainActivity main = categories();
        String shown = texts(view(main, "gv_cat"));
        assertTrue(shown, shown.startsWith("文胸内衣\n舒适贴身 无痕透气\n安全套\n") && shown.endsWith("新品上架\n本周新品抢先看\n"));
        // The grid lists only top-level entries, so this name must not appear in it.
        assertTrue(shown, !shown.contains("睡裙"));

        // Index 1 is the second cell, so the opened list's title is 安全套.
        view(main, "ll_category", 1).performClick();
        Activity list = settle();
        waitFor(() -> view(list, "rl_loading") == null);
        assertEquals("安全套", ((TextView) view(list, "tv_title")).getText().toString());
        assertTrue(texts(view(list, "gv_listView")).startsWith("超薄隐形安全套 12只装\n￥39.90\n已成交: 2140笔\n螺纹颗粒安全套 10只装"));
    }

    @Test
    public void theSearchBarRefusesAnEmptyKeywordAndSearchesAnother() throws Exception {
        MainActivity main = categories();
        // A keyword of blanks only counts as empty. The toast shows and no screen is started.
        type(main, "et_search", "  ");
        view(main, "tv_search").performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // The padding is trimmed, so the search screen gets just the word in its "data" extra.
        type(main, "et_search", " 试纸 ");
        view(main, "tv_search").performClick();
        Intent search = nextStarted();
        assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("试纸", search.getStringExtra("data"));
    }
}
