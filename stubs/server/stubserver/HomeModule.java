/*
 * stubserver: a stand-in for the app's backend, written for this project (not the real server);
 * its state is in memory, seeded from seed.json.
 * HomeModule.java: the `home/...` urls, one method each. Answers are maps keyed by the app's model
 * field names (obj.HomeObj, ImageObj, CountDownObj, PurchaseObj, HomeAdObj, AboutusObj).
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

final class HomeModule {

    private final State state;

    HomeModule(State state) {
        this.state = state;
    }

    /**
     * InfCode 1, GET url=home/index (type, ifbaidu): the store home as HomeObj: lunbo (banners),
     * fenlei (top categories), count_down (flash sale), qianggou (the first flash-sale items),
     * remai1..remai4 (hot-sale groups) and ad (bottom ads).
     */
    Object index(Request r) {
        long now = System.currentTimeMillis();
        List<Object> lunbo = new ArrayList<>();
        for (State.Banner b : state.banners) {
            if (state.goods(b.goods_id) != null) {
                lunbo.add(obj("id", b.goods_id, "logo", r.img(b.img), "return_cat", "0"));
            }
        }
        List<Object> fenlei = new ArrayList<>();
        for (State.Category c : state.categories) {
            if (c.in_home) {
                fenlei.add(obj("id", c.id, "logo", r.img(c.logo), "return_cat", c.id));
            }
        }
        List<Object> countDown = new ArrayList<>();
        List<Object> qianggou = new ArrayList<>();
        for (State.FlashItem f : state.flash_sale.items) {
            State.Goods g = state.goods(f.goods_id);
            if (g == null) {
                continue;
            }
            String discount = discount(f.act_price, g.market_price);
            countDown.add(obj("logo", r.img(g.img), "price", f.act_price, "discount", discount,
                    "amount", f.amount, "count_down_time", state.secondsLeft(f, now)));
            if (qianggou.size() < 3) {
                qianggou.add(obj("logo", r.img(g.img), "price", f.act_price, "discount", discount));
            }
        }
        Map<String, Object> home = obj("lunbo", lunbo, "fenlei", fenlei, "count_down", countDown,
                "qianggou", qianggou);
        for (int i = 0; i < 4; i++) {
            home.put("remai" + (i + 1), i < state.hot_groups.size() ? hotImages(state.hot_groups.get(i), r)
                    : new ArrayList<>());
        }
        List<Object> ad = new ArrayList<>();
        for (State.Link a : state.ads) {
            ad.add(obj("img_url", r.img(a.img), "ad_link", a.target(), "if_goods", a.isGoods() ? "1" : "0"));
        }
        home.put("ad", ad);
        return home;
    }

    /** One hot-sale group as ImageObj list: return_cat "0" opens the goods (id), else the category's list. */
    private List<Object> hotImages(State.HotGroup group, Request r) {
        List<Object> images = new ArrayList<>();
        for (State.Link l : group.items) {
            if (l.isGoods()) {
                images.add(obj("id", l.goods_id, "logo", r.img(l.img), "return_cat", "0"));
            } else {
                images.add(obj("id", l.cat_id, "logo", r.img(l.img), "return_cat", l.cat_id));
            }
        }
        return images;
    }

    /**
     * GET url=home/system with act: "ad" (InfCode 62) gives the launch ad as ImageObj {logo};
     * "aboutus" (InfCode 59) gives AboutusObj {about_us}.
     */
    Object system(Request r) {
        String act = r.require("act");
        switch (act) {
            case "ad": {
                State.Link ad = state.launch_ad;
                if (ad == null) {
                    return obj("logo", "");
                }
                return obj("id", ad.target() == null ? "" : ad.target(), "logo", r.img(ad.img));
            }
            case "aboutus":
                return obj("about_us", state.about_us);
            default:
                throw ApiError.invalid("act");
        }
    }

    /** Price as a share of the market price in tenths, the way Chinese shops write discounts: 29.90 of 59.00 → "5.1". */
    static String discount(String price, String marketPrice) {
        try {
            BigDecimal p = new BigDecimal(price);
            BigDecimal m = new BigDecimal(marketPrice);
            if (m.signum() <= 0) {
                return "10";
            }
            return p.multiply(BigDecimal.TEN).divide(m, 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return "10";
        }
    }
}
