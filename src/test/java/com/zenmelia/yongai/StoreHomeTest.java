/*
 * Checks the store home on the main screen filled from the stub server, the same home shown by
 * StorePage, and the update dialog from the version check. It also covers what happens when the
 * server can't be reached. The home helper launches main and waits for the loading overlay to
 * clear. The failure test stops the server and points the app at a port where nothing listens. It
 * expects the retry popup and then restarts the server on that port so that the retry succeeds.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.store.CommodityDetailActivity;
import com.zenmelia.yongai.ui.store.StorePage;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The store home on the main screen, filled from the server, and what it does when the server can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class StoreHomeTest extends AppTestBase {

    private MainActivity home() throws Exception {
        MainActivity main = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor(() -> view(main, "rl_loading") == null);
        return main;
    }

    @Test
    public void showsBannersFlashSaleAndGoodsAndATapOpensTheGoods() throws Exception {
        MainActivity main = home();
        // The counts expected here, three dots, four goods rows and three bottom ads, follow from
        // the stub server's data.
        assertEquals(3, ((ViewGroup) view(main, "ll_dots")).getChildCount());
        assertTrue(texts(view(main, "gv_countdown")).contains("￥29.90"));
        assertEquals(4, ((ListView) view(main, "cmhl_listView")).getAdapter().getCount());
        ListView ads = (ListView) view(main, "home_bottom_list");
        assertEquals(3, ads.getAdapter().getCount());

        // Clicking the first bottom ad starts goods 1010, passed here as a serializable extra.
        ads.performItemClick(ads.getChildAt(0), 0, 0);

        Intent detail = nextStarted();
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1010", detail.getSerializableExtra("data"));
    }

    @Test
    public void theStorePageTheEmptyCartOpensShowsTheSameHome() throws Exception {
        StorePage page = (StorePage) launch(new Intent(RuntimeEnvironment.getApplication(), StorePage.class));
        waitFor(() -> view(page, "rl_loading") == null);
        assertEquals(3, ((ViewGroup) view(page, "ll_dots")).getChildCount());
        assertTrue(texts(view(page, "gv_countdown")).startsWith("￥29.90\n5.1折\n￥32.00\n4.7折\n"));
        assertEquals(4, ((ListView) view(page, "cmhl_listView")).getAdapter().getCount());
    }

    @Test
    public void versionCheckOffersTheServersNewerVersion() throws Exception {
        home();
        // Simply opening the home brings up the update dialog, whose message is the server's
        // change list.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("1. 首页新增限时抢购\n2. 圈子支持发图\n3. 修复已知问题", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aFailedRequestShowsTheRetryPopupAndTheRetryReachesTheServer() throws Exception {
        server.stop();
        int port;
        // Binding port 0 and closing the socket leaves a free port number where nothing listens.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The base address is set through the yongai.server property before launch, so every
        // request goes to the dead port and fails.
        System.setProperty("yongai.server", "http://127.0.0.1:" + port + "/paopaotang/app/");
        MainActivity main = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow retry = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(view(main, "rl_loading"));

        // The stub server restarts on that same port, so the retry started by clicking the popup
        // reaches it and the home fills.
        server = StubServer.start(port);
        retry.getContentView().performClick();

        waitFor(() -> view(main, "rl_loading") == null);
        assertEquals(3, ((ListView) view(main, "home_bottom_list")).getAdapter().getCount());
    }
}
