/*
 * Checks the grade and rank screens of the personal center against the stub server's account data.
 * The grade test goes from the main screen's user tab to the grade screen and reads the coin and
 * experience progress. It then follows the guide link to the coin rules. The rank test launches
 * MyRankActivity directly for a second account and follows its two links. Intents taken with
 * nextStarted are launched by hand wherever the test needs the next screen.
 */
package com.zenmelia.yongai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.personalcenter.CoinsRuleActivity;
import com.zenmelia.yongai.ui.personalcenter.MyCoinsActivity;
import com.zenmelia.yongai.ui.personalcenter.MyRankActivity;
import com.zenmelia.yongai.ui.personalcenter.RankDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Levels and ranks: my grade with its coin rules, and my rank with its explanation (started by the host). */
@RunWith(RobolectricTestRunner.class)
public class RankTest extends AppTestBase {

    @Test
    public void myGradeShowsBothLevelsAndLeadsToTheCoinRules() throws Exception {
        Activity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        logIn("demo@example.com", "123456");
        view(main, "ll_user").performClick();
        waitFor(() -> view(main, "ll_myforum_notification") != null);
        view(main, "ll_myforum_notification").performClick();
        Activity grade = launch(nextStarted());
        // The progress texts appear once the server answers; 120 of 500 coins leaves 500 − 120 =
        // 380 to the crown level, which is the line checked below.
        waitFor(() -> texts(view(grade, "tv_coin_pro")).equals("120/500\n"));
        assertEquals("260/350\n", texts(view(grade, "tv_exp_pro")));
        assertEquals("距离皇冠会员还差380金币\n", texts(view(grade, "tv_coin_tocrown")));
        view(grade, "coin_level_guide").performClick();
        Intent rules = nextStarted();
        assertEquals(CoinsRuleActivity.class.getName(), rules.getComponent().getClassName());
        Activity shown = launch(rules);
        assertTrue(texts(view(shown, "tv_coinsrule")).startsWith("金币可用于兑换礼品、下单抵扣现金和打赏话题。\n每日签到"));
    }

    @Test
    public void myRankLeadsToItsExplanationAndToMyCoins() throws Exception {
        logIn("ayue@example.com", "123456");
        Activity rank = launch(new Intent(RuntimeEnvironment.getApplication(), MyRankActivity.class));
        assertEquals("阿月\n", texts(view(rank, "myrank_username")));
        assertEquals("高级会员\n", texts(view(rank, "myrank_userrank")));
        // The coins link is only checked as a started intent, while the detail link is followed
        // into RankDetailActivity.
        view(rank, "myrank_getjinbi").performClick();
        assertEquals(MyCoinsActivity.class.getName(), nextStarted().getComponent().getClassName());
        view(rank, "myrank_rankdetail").performClick();
        Activity detail = settle();
        assertTrue(detail instanceof RankDetailActivity);
        // The explanation text arrives after the screen opens, so the wait looks for the 500-coin
        // crown rule in it.
        waitFor(() -> texts(view(detail, "rankdetail_tv")).contains("金币累计达到 500 个即成为皇冠会员"));
    }
}
