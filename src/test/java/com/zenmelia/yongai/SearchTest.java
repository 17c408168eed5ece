/*
 * Opens the search results screen with a keyword extra, as the search bars do, and checks what the
 * server finds for it. The search helper waits for the loading overlay to clear. The tests then
 * check the title, the rows and a tap, the picture loading for a row past the sixth, and a keyword
 * that finds nothing.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.ui.store.CommodityDetailActivity;
import com.zenmelia.yongai.ui.store.SearchListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search results as the search bars open them: the goods whose name or keywords hold the keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    private static Activity search(String keyword) throws Exception {
        Activity s = launch(new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class).putExtra("data", keyword));
        waitFor(() -> view(s, "rl_loading") == null);
        return s;
    }

    @Test
    public void findsTheGoodsAndATapOpensOne() throws Exception {
        Activity s = search("试纸");
        assertEquals("试纸", ((TextView) view(s, "tv_title")).getText().toString());
        assertEquals("早孕检测试纸 5条装\n￥19.90\n已成交: 1320笔\n排卵检测试纸 20条装\n￥39.00\n已成交: 588笔\n",
                texts(view(s, "gv_listView")));

        // Row 1 is the second result, the 20-strip test, whose goods id 1012 goes out as a string
        // extra.
        row(s, "gridview", 1);
        Intent detail = nextStarted();
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1012", detail.getStringExtra("data"));
    }

    @Test
    public void aRowPastTheSixthGetsItsPictureWhenScrollingStops() throws Exception {
        Activity s = search("装");
        GridView grid = (GridView) view(s, "gridview");
        assertEquals(7, grid.getAdapter().getCount());
        // Scrolls the seventh of the seven results (index 6) into view; its child index is its
        // position minus the first visible position.
        grid.setSelection(6);
        waitFor(() -> grid.getLastVisiblePosition() == 6);
        // The idle scroll state is then delivered by hand to the listener held as gv_listView, and
        // the seventh picture must become a bitmap 400 pixels wide.
        ImageView seventh = (ImageView) grid.getChildAt(6 - grid.getFirstVisiblePosition()).findViewById(R.id.iv_image);

        ((AbsListView.OnScrollListener) view(s, "gv_listView")).onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> seventh.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) seventh.getDrawable()).getBitmap().getWidth() == 400);
    }

    @Test
    public void aKeywordNothingHoldsFindsNoData() throws Exception {
        // A keyword held by no goods name or keyword list shows the no-data toast.
        search("蕾丝 试纸");
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }
}
