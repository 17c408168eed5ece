/*
 * stubserver: a stand-in for the app's backend, written for this project (not the real server);
 * its state is in memory, seeded from seed.json.
 * CoinModule.java: the coin tasks every area shares (user/gold_rule, user/get_integral), a user's coin
 * history (user/mycoindetail) and the exchange of coins for goods (exchange/...). Coins are given through
 * State.award and State.addCoins, which log each change.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.obj;

final class CoinModule {

    private final State state;
    /** The address books. */
    private final OrderModule orders;

    CoinModule(State state) {
        this.state = state;
        orders = new OrderModule(state);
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

    /** Rows of a page of the coin history and of the exchange centre. */
    static final int PAGE = 10;

    /**
     * InfCode 105, url=user/mycoindetail (uid, page): the user's changes of coins, newest first, as MycoinDetailObj
     * {task_date, gold_num (signed), task_code}; a page past the end is empty.
     */
    Object coinDetail(Request r) {
        String uid = r.require("uid");
        if (state.userById(uid) == null) {
            throw ApiError.invalid("uid");
        }
        List<Object> rows = new ArrayList<>();
        for (int i = state.coin_log.size() - 1; i >= 0; i--) {
            State.CoinEntry e = state.coin_log.get(i);
            if (e.uid.equals(uid)) {
                rows.add(obj("task_date", e.task_date, "gold_num", String.valueOf(e.gold_num), "task_code", e.task_code));
            }
        }
        return page(rows, r.intParam("page", 1));
    }

    /**
     * InfCode 48, url=exchange/list (sid, page): ExchangeObj {gold: the user's coins, scrollImg: the banners
     * (ImageObj gid, logo; on page 1 only), goods: a page of the goods (GoodObj goods_id, goods_name,
     * exchange_integral, img_url)}.
     */
    Object exchangeList(Request r) {
        State.User u = state.user(r);
        int page = r.intParam("page", 1);
        List<Object> banners = new ArrayList<>();
        for (State.Banner b : state.exchange_banners) {
            banners.add(obj("gid", b.goods_id, "logo", r.img(b.img)));
        }
        List<Object> goods = new ArrayList<>();
        for (State.ExchangeGoods g : state.exchange_goods) {
            goods.add(obj("goods_id", g.goods_id, "goods_name", g.goods_name,
                    "exchange_integral", String.valueOf(g.exchange_integral), "img_url", r.img(g.img)));
        }
        return obj("gold", String.valueOf(u.pay_points), "scrollImg", page <= 1 ? banners : null, "goods", page(goods, page));
    }

    /**
     * InfCode 49, url=exchange/info (sid, goods_id): GoodObj {goods_id, goods_name, exchange_integral,
     * goods_number (pieces left), goods_desc, gallery (ImageObj gid, logo)}.
     */
    Object exchangeInfo(Request r) {
        state.user(r);
        State.ExchangeGoods g = exchangeGoods(r.require("goods_id"));
        List<Object> gallery = new ArrayList<>();
        for (String img : g.gallery) {
            gallery.add(obj("gid", g.goods_id, "logo", r.img(img)));
        }
        return obj("goods_id", g.goods_id, "goods_name", g.goods_name, "exchange_integral", String.valueOf(g.exchange_integral),
                "goods_number", g.goods_number, "goods_desc", g.goods_desc, "gallery", gallery);
    }

    /**
     * InfCode 64, url=exchange/changing (sid, goods_id): ExchangeInfoObj {exchange_info (goods_name, img_url,
     * exchange_integral), consignee: the user's default address (AddressListObj), null when the book is empty}.
     */
    Object exchangeChanging(Request r) {
        State.User u = state.user(r);
        State.ExchangeGoods g = exchangeGoods(r.require("goods_id"));
        return obj("exchange_info", obj("goods_name", g.goods_name, "img_url", r.img(g.img),
                "exchange_integral", String.valueOf(g.exchange_integral)),
                "consignee", u.default_address.isEmpty() ? null : orders.addressObj(orders.address(u, u.default_address), u));
    }

    /**
     * InfCode 65, url=exchange/submit (sid, goods_id, address_id): exchanges the user's coins for a piece of the goods,
     * to be delivered to that address of the user's book; error_desc "兑换成功".
     */
    Object exchangeSubmit(Request r) {
        State.User u = state.user(r);
        State.ExchangeGoods g = exchangeGoods(r.require("goods_id"));
        State.Address a = orders.address(u, r.require("address_id"));
        if (g.goods_number <= 0) {
            throw new ApiError("此商品库存不足");
        }
        if (u.pay_points < g.exchange_integral) {
            throw new ApiError("金币不够，不能兑换哦~~~");
        }
        g.goods_number--;
        state.addCoins(u, -g.exchange_integral, "exchange");
        State.Exchange e = new State.Exchange();
        e.uid = u.uid;
        e.goods_id = g.goods_id;
        e.coins = g.exchange_integral;
        java.util.Map<String, Object> place = orders.addressObj(a, u);
        e.deliver_to = a.consignee + " " + a.mobile + " " + place.get("province_name") + place.get("city_name") + a.address;
        e.time = State.now();
        state.exchanges.add(e);
        return new StubServer.Said("兑换成功", "");
    }

    private State.ExchangeGoods exchangeGoods(String id) {
        for (State.ExchangeGoods g : state.exchange_goods) {
            if (g.goods_id.equals(id)) {
                return g;
            }
        }
        throw new ApiError("兑换商品不存在");
    }

    /** Page `page` (from 1; 0 counts as 1) of PAGE rows. */
    static List<Object> page(List<Object> rows, int page) {
        int from = Math.max(0, page - 1) * PAGE;
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size())));
    }
}
