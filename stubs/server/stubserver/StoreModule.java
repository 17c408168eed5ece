/*
 * stubserver: a stand-in for the app's backend, written for this project (not the real server);
 * its state is in memory, seeded from seed.json.
 * StoreModule.java: the store's urls, one method each: categories, a category's goods, search, a goods
 * item's detail, its gifts and evaluations, the flash-sale (group) list, the "1 AM" page, favourites
 * (user/collect) and adding to the cart (cart/add). Answers are maps keyed by the app's model field names
 * (obj.CatObj, CommodityObj, GoodObj, TextObj, CommodityDetailObj, AttrObj, ServiceInfoObj, LinkGoodsObj,
 * ImageObj, CommentObj, CommentList, CountDownListOBJ, CountDownItemObj, PurchaseListObj, PushMixObj).
 */
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.obj;

final class StoreModule {

    /** Goods, evaluations and sale items a page when the app sends no pageSize. */
    static final int PAGE_SIZE = 10;
    /** Related goods shown under a goods item (six a page). */
    static final int LINKED = 8;

    private final State state;
    private final CommunityModule community;

    StoreModule(State state) {
        this.state = state;
        community = new CommunityModule(state);
    }

    /** InfCode 108, POST url=home/category_list: the top categories as CatObj list. */
    Object categoryList(Request r) {
        List<Object> list = new ArrayList<>();
        for (State.Category c : state.categories) {
            if ("0".equals(c.parent_id)) {
                list.add(obj("id", c.id, "name", c.name, "logo", r.img(c.logo), "desc", c.desc));
            }
        }
        return list;
    }

    /**
     * InfCode 3, GET url=home/goods_list (id, page, order common|sales|price|date, price_order ASC|DESC, user_id):
     * CommodityObj: a page of the category's goods (its sub-categories' too; a category that "holds" a flag has the
     * goods with that flag), the category's name, the sub-categories to filter by (a sub-category's siblings) and
     * the user's cart count.
     */
    Object goodsList(Request r) {
        State.Category cat = state.category(r.require("id"));
        if (cat == null) {
            throw new ApiError("没有这个分类");
        }
        List<State.Goods> goods = new ArrayList<>();
        for (State.Goods g : state.goods) {
            if (cat.holds == null ? inCategory(g.cat_id, cat.id) : flag(g, cat.holds)) {
                goods.add(g);
            }
        }
        sort(goods, r.param("order", "common"), r.param("price_order", "ASC"));
        String parent = "0".equals(cat.parent_id) ? cat.id : cat.parent_id;
        List<Object> subs = new ArrayList<>();
        for (State.Category c : state.categories) {
            if (c.parent_id.equals(parent)) {
                subs.add(obj("id", c.id, "name", c.name));
            }
        }
        State.User u = state.userById(r.param("user_id", ""));
        return obj("cat_name", cat.name, "sub_category", subs, "goods", goodsObjs(page(goods, r), r),
                "cart_num", u == null ? 0 : State.cartNum(u));
    }

    /** InfCode 20, GET url=home/search_goods (keyword, page): a page of the goods whose name or keywords hold every word. */
    Object searchGoods(Request r) {
        String[] words = r.require("keyword").toLowerCase(Locale.ROOT).split("\\s+");
        List<State.Goods> found = new ArrayList<>();
        for (State.Goods g : state.goods) {
            String text = (g.goods_name + " " + g.keywords).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all) {
                found.add(g);
            }
        }
        return goodsObjs(page(found, r), r);
    }

    /**
     * InfCode 5, GET url=home/goods_info (goods_id, user_id): CommodityDetailObj: the pictures (focus_item), the goods
     * (is_collect for the user, the count of its evaluations, a running flash sale's price, discount and seconds
     * left), related goods, the specs with their stock, the service texts and the user's cart count; error_desc
     * tells the customer service's status as chat/if_online does.
     */
    Object goodsInfo(Request r) {
        State.Goods g = goods(r.require("goods_id"));
        State.User u = state.userById(r.param("user_id", ""));
        State.FlashItem flash = state.flashItem(g.goods_id);
        flash = flash != null && flash.amount > 0 ? flash : null;
        String price = flash == null ? g.price : flash.act_price;
        Map<String, Object> info = goodsObj(g, r);
        info.put("price", price);
        info.put("keywords", g.keywords);
        info.put("goods_desc", g.goods_desc);
        info.put("evaluation", String.valueOf(g.comments.size()));
        info.put("is_collect", u != null && u.favourites.contains(g.goods_id) ? 1 : 0);
        if (g.is_down == 1) {
            info.put("promotion_count", new BigDecimal(g.market_price).subtract(new BigDecimal(price)).toPlainString());
        }
        if (flash != null) {
            info.put("end_time", state.secondsLeft(flash, System.currentTimeMillis()));
            info.put("discount", HomeModule.discount(flash.act_price, g.market_price));
        }
        List<Object> focus = new ArrayList<>();
        for (String img : g.gallery) {
            focus.add(obj("id", g.goods_id, "logo", r.img(img), "return_cat", "0"));
        }
        List<Object> specs = new ArrayList<>();
        for (State.Spec sp : g.spec) {
            // A flash sale's price is the price of the specs sold at the goods' own price.
            specs.add(obj("goods_attr_id", sp.goods_attr_id, "attr_value", sp.attr_value,
                    "attr_price", flash != null && sp.attr_price.equals(g.price) ? price : sp.attr_price,
                    "attr_market_price", sp.attr_market_price, "attr_goods_number", sp.attr_goods_number,
                    "goods_status", sp.attr_goods_number > 0 ? "有货" : "缺货", "is_zeng", g.is_zeng, "is_down", g.is_down));
        }
        List<Object> linked = new ArrayList<>();
        for (State.Goods l : linked(g)) {
            linked.add(obj("goods_id", l.goods_id, "goods_name", l.goods_name, "img_url", r.img(l.img), "price", l.price));
        }
        int coins = new BigDecimal(price).multiply(new BigDecimal(state.app_gold_order)).intValue();
        Map<String, Object> service = obj(
                "gold", "购买本商品可得 " + coins + " 个金币：商城购物每消费 1 元得 " + state.app_gold_order + " 个金币。",
                "cod", state.cash_on_delivery ? "支持货到付款" : "不支持货到付款",
                "eight_free", "全场满" + state.free_shipping + "元包邮，不满" + state.free_shipping + "元运费" + state.postage + "元");
        return new StubServer.Said(state.service().message, obj("focus_item", focus, "goods_info", info, "link_goods_new", linked,
                "spec_item", specs, "service_info", service, "gold_rule", state.gold_rule, "cart_num", u == null ? 0 : State.cartNum(u)));
    }

    /** InfCode 19, GET url=home/gift_list (goods_id): the goods given with it, as GoodObj list with goods_number. */
    Object giftList(Request r) {
        List<Object> list = new ArrayList<>();
        for (State.Present p : goods(r.require("goods_id")).gifts) {
            State.Goods gift = state.goods(p.goods_id);
            if (gift != null) {
                Map<String, Object> o = goodsObj(gift, r);
                o.put("goods_number", p.goods_number);
                list.add(o);
            }
        }
        return list;
    }

    /**
     * InfCode 61, GET url=home/comment (goods_id, page): CommentObj: the share of good evaluations (4 or 5 stars) and
     * a page of the evaluations, newest first, with the buyer's nickname and the spec bought.
     */
    Object comment(Request r) {
        State.Goods g = goods(r.require("goods_id"));
        List<State.Comment> all = new ArrayList<>(g.comments);
        Collections.reverse(all);
        int good = 0;
        for (State.Comment c : all) {
            good += c.star >= 4 ? 1 : 0;
        }
        List<Object> rows = new ArrayList<>();
        for (State.Comment c : page(all, r)) {
            State.User u = state.userById(c.uid);
            State.Spec sp = State.spec(g, c.goods_attr_id);
            rows.add(obj("user_name", u == null ? "匿名用户" : u.nickname, "add_date", c.add_date, "content", c.content,
                    "attr_value", sp == null ? "" : sp.attr_value));
        }
        return obj("good_comment", all.isEmpty() ? "" : Math.round(good * 100f / all.size()) + "%", "comment_list", rows);
    }

    /**
     * InfCode 107 (POST, CountDownList) and 4 (GET, PurchaseActivity), url=home/group_list (page, pageSize): a page of
     * the flash sale's goods as both screens read them (CountDownItemObj: id, name, price, act_price, discount,
     * img_url, amount; PurchaseGoodObj: goods_id, goods_name), end_time (seconds to the nearest end of a round),
     * and for the group buy's head end_days (that time as text) and focus_item (the goods' pictures).
     */
    Object groupList(Request r) {
        long now = System.currentTimeMillis();
        int end = 0;
        List<Map<String, Object>> items = new ArrayList<>();
        List<Object> focus = new ArrayList<>();
        for (State.FlashItem f : state.flash_sale.items) {
            State.Goods g = state.goods(f.goods_id);
            if (g == null) {
                continue;
            }
            int left = state.secondsLeft(f, now);
            end = end == 0 ? left : Math.min(end, left);
            items.add(obj("id", g.goods_id, "goods_id", g.goods_id, "name", g.goods_name, "goods_name", g.goods_name,
                    "img_url", r.img(g.img), "price", g.market_price, "act_price", f.act_price,
                    "discount", new BigDecimal(HomeModule.discount(f.act_price, g.market_price)), "amount", f.amount));
            focus.add(obj("id", g.goods_id, "logo", r.img(g.gallery.isEmpty() ? g.img : g.gallery.get(0)), "return_cat", "0"));
        }
        String endDays = end >= 86400 ? "距结束还有" + end / 86400 + "天"
                : "距结束还有" + end / 3600 + "小时" + end % 3600 / 60 + "分";
        return obj("end_time", end, "end_days", endDays, "focus_item", focus, "group_item", page(items, r));
    }

    /**
     * InfCode 112, POST url=user/push_mix_page (uid, flag): PushMixObj: the shop's best goods (is_best), and
     * thread_info, the circles' essence threads (PushMixThreadObj: tid, fid, reply_num, is_join, subject, pic: the
     * thread's first photo, else its circle's icon).
     */
    Object pushMixPage(Request r) {
        List<Object> threads = new ArrayList<>();
        for (State.Topic t : state.topics) {
            if (t.jing) {
                Map<String, Object> o = community.topicObj(t, state.userById(r.param("uid", "")), r);
                o.put("pic", t.photos.isEmpty() ? r.img(community.circle(t.fid).icon) : r.site(t.photos.get(0).url));
                threads.add(o);
            }
        }
        List<Object> goods = new ArrayList<>();
        for (State.Goods g : state.goods) {
            if (g.is_best == 1) {
                goods.add(obj("goods_id", g.goods_id, "goods_name", g.goods_name, "img_url", r.img(g.img), "price", g.price));
            }
        }
        return obj("goods", goods, "thread_info", threads);
    }

    /** InfCode 13, POST url=user/collect (action create|cancel, goods_id, sid): adds a goods item to the user's favourites or takes it off. */
    Object collect(Request r) {
        State.User u = state.user(r);
        State.Goods g = goods(r.require("goods_id"));
        switch (r.require("action")) {
            case "create":
                if (!u.favourites.contains(g.goods_id)) {
                    u.favourites.add(g.goods_id);
                }
                break;
            case "cancel":
                u.favourites.remove(g.goods_id);
                break;
            default:
                throw ApiError.invalid("action");
        }
        return obj("is_collect", u.favourites.contains(g.goods_id) ? 1 : 0);
    }

    /**
     * InfCode 6, POST url=cart/add (goods_id, goods_attr_id, goods_number, sid): puts pieces of a goods item in one
     * spec into the user's cart (one line a spec), as long as the spec's stock holds them all; gives the cart count.
     */
    Object cartAdd(Request r) {
        State.User u = state.user(r);
        State.Goods g = goods(r.require("goods_id"));
        int attr = r.intParam("goods_attr_id", 0);
        int number = r.intParam("goods_number", 1);
        State.Spec sp = State.spec(g, attr);
        if (sp == null && !g.spec.isEmpty()) {
            throw new ApiError("请先选择商品规格");
        }
        if (number < 1) {
            throw ApiError.invalid("goods_number");
        }
        State.CartLine line = null;
        for (State.CartLine c : u.cart) {
            line = c.goods_id.equals(g.goods_id) && c.goods_attr_id == attr ? c : line;
        }
        int stock = sp == null ? g.goods_number : sp.attr_goods_number;
        int had = line == null ? 0 : line.goods_number;
        if (had + number > stock) {
            throw new ApiError(stock > had ? "库存不足，最多还能加入" + (stock - had) + "件" : "库存不足");
        }
        if (line == null) {
            line = new State.CartLine();
            line.rec_id = ++state.cart_seq;
            line.goods_id = g.goods_id;
            line.goods_attr_id = attr;
            u.cart.add(line);
        }
        line.goods_number = had + number;
        return obj("cart_num", State.cartNum(u));
    }

    // ---- helpers ----

    private State.Goods goods(String id) {
        State.Goods g = state.goods(id);
        if (g == null) {
            throw new ApiError("商品不存在");
        }
        return g;
    }

    /** A goods item as GoodObj, as lists show it. */
    static Map<String, Object> goodsObj(State.Goods g, Request r) {
        return obj("goods_id", g.goods_id, "goods_name", g.goods_name, "img_url", r.img(g.img), "price", g.price,
                "market_price", g.market_price, "goods_salenum", g.goods_salenum, "is_hot", g.is_hot, "is_new", g.is_new,
                "is_best", g.is_best, "is_zeng", g.is_zeng, "is_down", g.is_down);
    }

    private static List<Object> goodsObjs(List<State.Goods> goods, Request r) {
        List<Object> list = new ArrayList<>();
        for (State.Goods g : goods) {
            list.add(goodsObj(g, r));
        }
        return list;
    }

    /** The page the request asks for (page from 1, pageSize or PAGE_SIZE). */
    private static <T> List<T> page(List<T> all, Request r) {
        int page = r.intParam("page", 1);
        int size = r.intParam("pageSize", PAGE_SIZE);
        if (page < 1 || size < 1) {
            throw ApiError.invalid(page < 1 ? "page" : "pageSize");
        }
        int from = (int) Math.min(all.size(), (long) (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** Whether a category is the given one or lies under it. */
    private boolean inCategory(String catId, String id) {
        for (State.Category c = state.category(catId); c != null; c = state.category(c.parent_id)) {
            if (c.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean flag(State.Goods g, String name) {
        switch (name) {
            case "is_new":
                return g.is_new == 1;
            case "is_hot":
                return g.is_hot == 1;
            case "is_best":
                return g.is_best == 1;
            default:
                return false;
        }
    }

    /** common: the catalogue's order; sales: best sellers first; price: by price_order; date: newest (last added) first. */
    private static void sort(List<State.Goods> goods, String order, String priceOrder) {
        switch (order) {
            case "common":
                break;
            case "sales":
                goods.sort(Comparator.comparingInt((State.Goods g) -> g.goods_salenum).reversed());
                break;
            case "price":
                Comparator<State.Goods> byPrice = Comparator.comparing(g -> new BigDecimal(g.price));
                if (!"ASC".equals(priceOrder) && !"DESC".equals(priceOrder)) {
                    throw ApiError.invalid("price_order");
                }
                goods.sort("ASC".equals(priceOrder) ? byPrice : byPrice.reversed());
                break;
            case "date":
                Collections.reverse(goods);
                break;
            default:
                throw ApiError.invalid("order");
        }
    }

    /** Up to LINKED other goods: those of the same top category first, then the best sellers. */
    private List<State.Goods> linked(State.Goods g) {
        String top = g.cat_id;
        for (State.Category c = state.category(top); c != null; c = state.category(c.parent_id)) {
            top = c.id;
        }
        List<State.Goods> others = new ArrayList<>(state.goods);
        others.remove(g);
        others.sort(Comparator.comparingInt((State.Goods o) -> o.goods_salenum).reversed());
        List<State.Goods> linked = new ArrayList<>();
        for (State.Goods o : others) {
            if (inCategory(o.cat_id, top)) {
                linked.add(o);
            }
        }
        for (State.Goods o : others) {
            if (!linked.contains(o)) {
                linked.add(o);
            }
        }
        return linked.subList(0, Math.min(LINKED, linked.size()));
    }
}
