/*
 * Logs in and opens MyCoinsActivity, then checks the balance, the rank hint, the task list and the
 * coin senders. It also checks the history with a pull at the bottom that loads more, the buttons
 * that start the rules, exchange, sender list and sender profile, and each task's guide screen.
 * The guides start MainActivity with a tab number in "data" and then finish, which returns the
 * test to the coins page.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.friendscircle.SendJingBiPersonActivity;
import com.zenmelia.yongai.ui.personalcenter.CoinsRuleActivity;
import com.zenmelia.yongai.ui.personalcenter.ExchangeActivity;
import com.zenmelia.yongai.ui.personalcenter.MyCoinsActivity;
import com.zenmelia.yongai.ui.personalcenter.OtherInfoActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My coins: the overview, the history page by page, the jumps, and the task guides with their way to the tab. */
@RunWith(RobolectricTestRunner.class)
public class MyCoinsTest extends AppTestBase {

    private Activity coins() throws Exception {
        logIn("demo@example.com", "123456");
        Activity coins = launch(new Intent(RuntimeEnvironment.getApplication(), MyCoinsActivity.class));
        // Waits for the eighth task row and a balance of 120 together, because either one alone
        // could appear before the other request has been answered.
        waitFor(() -> view(coins, "ll_item", 7) != null && texts(view(coins, "tv_coins")).equals("120\n"));
        return coins;
    }

    @Test
    public void theOverviewShowsBalanceTasksHintAndSenders() throws Exception {
        Activity coins = coins();
        waitFor(() -> view(coins, "tv_rank_hint") != null);
        assertEquals("你距离升为高级会员,还差380个金币\n", texts(view(coins, "tv_rank_hint")));
        // Each task row reads as name, plus sign, reward and done count over limit; the daily
        // sign-in gives 5 and is done 0 of 1 times.
        assertTrue(texts(view(coins, "lv_rule")).startsWith("每日签到\n+\n5\n0/1\n完善个人资料\n+\n20\n0/1\n"));
        // Senders are shown as a name followed by the coins that person sent.
        assertEquals("阿月\n20\n晴天\n5\n", texts(view(coins, "sendjingbiperson_gridview")));
    }

    @Test
    public void theHistoryLoadsItsNextPageAtTheEnd() throws Exception {
        Activity coins = coins();
        // coin_detail switches the page to the history list, which first fills with ten entries.
        view(coins, "coin_detail").performClick();
        ListView history = (ListView) view(coins, "mycoin_detail");
        waitFor(() -> history.getCount() == 10);
        assertTrue(texts(history).startsWith("2024-05-11 08:05:30\n每日签到\n+5\n2024-05-10 23:10:45\n发帖\n+2\n"));
        ScrollView sv = (ScrollView) view(coins, "sv_coin");
        // The history sits inside a ScrollView, so the test waits until the content is taller than
        // the view and then scrolls to its bottom before pulling.
        waitFor(() -> sv.getChildAt(0).getHeight() > sv.getHeight());
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        // The drag on prv_fresh_coin asks for the next page, and an eleventh entry shows that it
        // was appended.
        drag(view(coins, "prv_fresh_coin"), false);
        waitFor(() -> history.getCount() == 11);
        // The appended row is read through its own tv_task view.
        assertEquals("每日签到", ((android.widget.TextView) history.getChildAt(10).findViewById(R.id.tv_task)).getText());
    }

    @Test
    public void theRulesExchangeSendersAndSenderProfilesOpen() throws Exception {
        Activity coins = coins();
        view(coins, "tv_coin_right").performClick();
        Intent rules = nextStarted();
        assertEquals(CoinsRuleActivity.class.getName(), rules.getComponent().getClassName());
        // The rules screen receives the rules text itself as a String in "data".
        assertTrue(((String) rules.getSerializableExtra("data")).startsWith("金币可用于兑换礼品"));
        view(coins, "tv_exchange").performClick();
        assertEquals(ExchangeActivity.class.getName(), nextStarted().getComponent().getClassName());
        view(coins, "tv_all").performClick();
        Intent all = nextStarted();
        assertEquals(SendJingBiPersonActivity.class.getName(), all.getComponent().getClassName());
        // The sender list is opened with the current user's id, and a sender's profile with that
        // sender's id.
        assertEquals("10001", ((HashMap<?, ?>) all.getSerializableExtra("data")).get("user_id"));
        row(coins, "sendjingbiperson_gridview", 0);
        Intent sender = nextStarted();
        assertEquals(OtherInfoActivity.class.getName(), sender.getComponent().getClassName());
        assertEquals("10002", ((HashMap<?, ?>) sender.getSerializableExtra("data")).get("user_id"));
    }

    @Test
    public void eachTaskGuideShowsItsRewardAndGoesToItsTab() throws Exception {
        Activity coins = coins();
        // Each row holds the ll_item index, the guide's button id, the reward the guide shows and
        // the tab number MainActivity must receive.
        String[][] guides = {{"2", "pbc_go", "+2", "5"}, {"3", "topicaddjinghua_publish", "+20", "5"},
                {"7", "circletopfifty_getjingbi", "+50", "5"}, {"5", "msc_go", "+10", "6"}};
        for (String[] g : guides) {
            view(coins, "ll_item", Integer.parseInt(g[0])).performClick();
            Activity guide = settle();
            assertEquals(g[2] + "\n", texts(view(guide, "tv_num")));
            view(guide, g[1]).performClick();
            Intent tab = nextStarted();
            assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
            assertEquals(Integer.parseInt(g[3]), tab.getIntExtra("data", 0));
            // The guide finishes itself after starting the tab, so the coins page is on top again
            // for the next row.
            waitFor(guide::isFinishing);
            assertEquals(coins, settle());
            // The wait for rl_loading to be gone keeps the next tap from landing on a loading
            // page.
            waitFor(() -> view(coins, "rl_loading") == null);
        }
    }
}
