/*
 * stubserver: a stand-in for the app's backend, written for this project (not the real server);
 * its state is in memory, seeded from seed.json.
 * CoinModule.java: the coin tasks every area shares (user/gold_rule, user/get_integral). Coins are
 * given through State.award and State.addCoins, which log each change.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.obj;

final class CoinModule {

    private final State state;

    CoinModule(State state) {
        this.state = state;
    }

    /**
     * InfCode 52, url=user/gold_rule (sid, type): MycoinsObj: the tasks with how often the user did them
     * (rule_list), the users who gave the user coins (gold_list, most first), the rules' text, the coins
     * per yuan of an order and the coins of a crown member.
     */
    Object goldRule(Request r) {
        State.User u = state.user(r);
        List<Object> rules = new ArrayList<>();
        for (State.Rule rule : state.rules) {
            rules.add(obj("code", rule.code, "name", rule.name, "num", String.valueOf(rule.num),
                    "completed", String.valueOf(state.completed(u, rule)), "total", String.valueOf(rule.total),
                    "desc", rule.desc));
        }
        List<String> givers = new ArrayList<>();
        List<Integer> sums = new ArrayList<>();
        for (State.Gift g : state.gifts) {
            if (g.to.equals(u.uid)) {
                int i = givers.indexOf(g.from);
                if (i < 0) {
                    givers.add(g.from);
                    sums.add(g.num);
                } else {
                    sums.set(i, sums.get(i) + g.num);
                }
            }
        }
        List<Object> goldList = new ArrayList<>();
        while (!givers.isEmpty()) {
            int most = sums.indexOf(java.util.Collections.max(sums));
            State.User giver = state.userById(givers.remove(most));
            goldList.add(obj("user_id", giver.uid, "nickname", giver.nickname,
                    "user_photo", r.site(giver.user_photo), "fg_num", String.valueOf(sums.remove(most))));
        }
        return obj("gold_list", goldList, "gold_rule", state.gold_rule, "rule_list", rules,
                "app_gold_order", state.app_gold_order, "rank_gold", state.rank_gold);
    }

    /**
     * InfCode 71, url=user/get_integral (sid, rule_code): does a task once and gives its coins, as
     * IntegralObj / GetJingBiObj {rank_up, gold_num, pay_points}; a task used up is refused.
     */
    Object getIntegral(Request r) {
        if ("0".equals(r.param("rule_code")) && r.param("fid") != null) {
            return new CommunityModule(state).claimCoins(r); // a circle's coins (CircleDetailActivity)
        }
        State.User u = state.user(r);
        State.Rule rule = state.rule(r.require("rule_code"));
        if (rule == null) {
            throw ApiError.invalid("rule_code");
        }
        if (state.completed(u, rule) >= rule.total) {
            throw new ApiError(rule.daily ? "今天已经领取过了" : "该任务已完成");
        }
        String rankUp = state.addCoins(u, rule.num, rule.code);
        return obj("rank_up", rankUp, "gold_num", String.valueOf(rule.num), "daily_signin", "1",
                "pay_points", String.valueOf(u.pay_points));
    }
}
