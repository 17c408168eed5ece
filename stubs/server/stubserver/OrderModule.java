/*
 * stubserver: a stand-in for the app's backend, written for this project (not the real server);
 * its state is in memory, seeded from seed.json.
 * OrderModule.java: the cart (list, quantity, delete, check out), the order form's totals and the order itself,
 * my orders and their counts, receipt and evaluation, the address book, after-sale requests, and wxpay/*, a plain
 * billing stand-in that always answers unpaid. Totals, shipping and coins are worked out here from the goods'
 * prices and the store's settings. Answers are maps keyed by the app's model field names (obj.ShopCarObj,
 * CarGoodObj, OrderEditObj, PaymentObj, ShippingObj, GoldObj, TotalObj, GoodObj, OrderObj, OrderListObj,
 * NumberOrderObj, AddressListObj, PrePayObj, AfterSaleApplyObj, AfterSaleListObj, AfterSaleInfoList).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

final class OrderModule {

    /** Orders and addresses a page; after-sale lists take 20 (the app reads a shorter page as the last). */
    static final int PAGE_SIZE = 10;
    static final int AFTER_SALE_PAGE = 20;
    /** The two ways of shipping: the order form takes the first when paid on delivery, the second when paid online. */
    static final String SHIP_COD = "1";
    static final String SHIP_ONLINE = "2";

    private final State state;

    OrderModule(State state) {
        this.state = state;
    }

    // ---- cart ----

    /** InfCode 7, url=cart/list (sid): ShopCarObj: the user's cart lines at today's prices and the free-shipping text. */
    Object cartList(Request r) {
        State.User u = state.user(r);
        List<Object> lines = new ArrayList<>();
        for (State.CartLine c : u.cart) {
            State.Goods g = state.goods(c.goods_id);
            Map<String, Object> o = goodsLine(g, c.goods_attr_id, c.goods_number, price(g, c.goods_attr_id, c.goods_number), r);
            int stock = stock(g, c.goods_attr_id);
            o.put("rec_id", c.rec_id);
            o.put("goods_attr_id", String.valueOf(c.goods_attr_id));
            o.put("goods_status", stock >= c.goods_number ? "有货" : stock > 0 ? "库存不足" : "缺货");
            lines.add(o);
        }
        return obj("goods_spec_list", lines, "eight_free", "全场满" + state.free_shipping + "元包邮（货到付款满"
                + state.cod_free_shipping + "元包邮），不满收运费" + state.postage + "元");
    }

    /** InfCode 8, url=cart/edit (sid, cart_id, goods_number): sets a line's quantity, as far as the stock goes. */
    Object cartEdit(Request r) {
        State.User u = state.user(r);
        State.CartLine c = cartLine(u, r.intParam("cart_id", 0));
        int number = r.intParam("goods_number", 0);
        int stock = stock(state.goods(c.goods_id), c.goods_attr_id);
        if (number < 1) {
            throw ApiError.invalid("goods_number");
        } else if (number > stock) {
            throw new ApiError("库存不足，最多可购买" + stock + "件");
        }
        c.goods_number = number;
        return obj("cart_num", State.cartNum(u));
    }

    /** InfCode 9, url=cart/delete (sid, cart_id = JSON array of rec_ids): takes the lines out of the cart. */
    Object cartDelete(Request r) {
        State.User u = state.user(r);
        u.cart.removeAll(cartLines(u, r));
        return obj("cart_num", State.cartNum(u));
    }

    /**
     * InfCode 11, url=cart/settle (sid, cart_id): OrderEditObj for the chosen lines: the default address, the ways of
     * paying and shipping with their free-shipping thresholds, the goods and their gifts, the coins the user may use
     * and the totals as paid online.
     */
    Object cartSettle(Request r) {
        State.User u = state.user(r);
        List<State.CartLine> lines = cartLines(u, r);
        List<Object> goods = new ArrayList<>();
        List<Object> gifts = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (State.CartLine c : lines) {
            State.Goods g = state.goods(c.goods_id);
            if (c.goods_number > stock(g, c.goods_attr_id)) {
                throw new ApiError(g.goods_name + "库存不足");
            }
            Map<String, Object> o = goodsLine(g, c.goods_attr_id, c.goods_number, price(g, c.goods_attr_id, c.goods_number), r);
            o.put("product_id", String.valueOf(c.rec_id));
            goods.add(o);
            for (State.Present p : g.gifts) {
                Map<String, Object> gift = StoreModule.goodsObj(state.goods(p.goods_id), r);
                gift.put("goods_number", p.goods_number * c.goods_number);
                gifts.add(gift);
            }
            ids.add(c.rec_id);
        }
        BigDecimal amount = goodsAmount(lines);
        List<Object> shipping = new ArrayList<>();
        shipping.add(obj("shipping_id", SHIP_COD, "shipping_name", "快递（货到付款）",
                "shipping_desc", "送货上门，当面付款；满" + state.cod_free_shipping + "元包邮，不满收运费" + state.postage + "元"));
        shipping.add(obj("shipping_id", SHIP_ONLINE, "shipping_name", "快递（在线支付）",
                "shipping_desc", "付款后48小时内发货；满" + state.free_shipping + "元包邮，不满收运费" + state.postage + "元"));
        return obj("consignee", u.default_address.isEmpty() ? null : addressObj(address(u, u.default_address), u),
                "payment_list", obj("cod", state.cod_free_shipping, "alipay", state.free_shipping, "weixin", state.free_shipping),
                "shipping_list", shipping, "goods_list", goods, "gift_list", gifts,
                "gold", obj("gold_num", u.pay_points, "gold_max", goldMax(amount), "gold_rate", state.gold_rate,
                        "order_min", state.gold_order_min),
                "total", total(amount, "alipay", 0),
                "confirm", "金币：每" + state.gold_rate + "个金币抵1元，订单满" + state.gold_order_min + "元可用，最多抵商品金额的"
                        + state.gold_share + "%，货到付款不能使用。订单提交后不能修改，请核对收货信息。",
                "cart_id", ids.toString());
    }

    // ---- order form and orders ----

    /** InfCode 12, url=order/calculate (sid, cart_id, address_id, payment_code, shipping_id): TotalObj for that way of paying. */
    Object calculate(Request r) {
        State.User u = state.user(r);
        List<State.CartLine> lines = cartLines(u, r);
        address(u, r.require("address_id"));
        shipping(r);
        return total(goodsAmount(lines), payment(r), 0);
    }

    /**
     * InfCode 14, url=order/done (sid, cart_id, address_id, payment_code, integral, shipping_id, postscript, need_inv,
     * inv_type, inv_payee, inv_content): places the order: the lines leave the cart with their gifts, the stock goes
     * down, the coins are spent; paid on delivery it waits to be shipped, else to be paid. OrderObj.
     */
    Object done(Request r) {
        State.User u = state.user(r);
        List<State.CartLine> lines = cartLines(u, r);
        State.Address a = address(u, r.require("address_id"));
        String payment = payment(r);
        String shippingId = shipping(r);
        int coins;
        try {
            coins = (int) Double.parseDouble(r.param("integral", "0"));
        } catch (NumberFormatException e) {
            throw ApiError.invalid("integral");
        }
        BigDecimal amount = goodsAmount(lines);
        if (coins < 0) {
            throw ApiError.invalid("integral");
        } else if (coins > 0 && "cod".equals(payment)) {
            throw new ApiError("货到付款不能使用金币");
        } else if (coins > 0 && amount.compareTo(BigDecimal.valueOf(state.gold_order_min)) <= 0) {
            throw new ApiError("订单金额未达到使用金币的最低金额");
        } else if (coins > u.pay_points) {
            throw new ApiError("您的金币余额不足");
        } else if (coins > goldMax(amount)) {
            throw new ApiError("超出本订单可使用的金币上限");
        }
        boolean invoice = "1".equals(r.param("need_inv", "0"));
        if (invoice && r.param("inv_payee", "").trim().isEmpty()) {
            throw new ApiError("请输入发票抬头");
        }
        State.Order o = new State.Order();
        for (State.CartLine c : lines) {
            State.Goods g = state.goods(c.goods_id);
            if (c.goods_number > stock(g, c.goods_attr_id)) {
                throw new ApiError(g.goods_name + "库存不足");
            }
            o.goods.add(orderLine(String.valueOf(c.rec_id), g, c.goods_attr_id, c.goods_number,
                    price(g, c.goods_attr_id, c.goods_number)));
            for (State.Present p : g.gifts) {
                State.Goods gift = state.goods(p.goods_id);
                o.goods.add(orderLine(String.valueOf(++state.cart_seq), gift, gift.spec.isEmpty() ? 0 : gift.spec.get(0).goods_attr_id,
                        p.goods_number * c.goods_number, "0.00"));
            }
        }
        for (State.CartLine c : lines) {
            State.Goods g = state.goods(c.goods_id);
            State.Spec sp = State.spec(g, c.goods_attr_id);
            State.FlashItem flash = state.flashItem(g.goods_id);
            if (flash != null && flash.amount >= c.goods_number && price(g, c.goods_attr_id, c.goods_number).equals(flash.act_price)) {
                flash.amount -= c.goods_number;
            }
            if (sp != null) {
                sp.attr_goods_number -= c.goods_number;
            }
            g.goods_number -= c.goods_number;
            g.goods_salenum += c.goods_number;
        }
        u.cart.removeAll(lines);
        Map<String, Object> total = total(amount, payment, coins);
        o.order_id = String.valueOf(++state.order_seq);
        o.order_sn = State.now().substring(0, 10).replace("-", "") + String.format("%05d", state.order_seq);
        o.uid = u.uid;
        o.order_status = "cod".equals(payment) ? 2 : 1;
        o.order_time = State.now();
        o.pay_code = payment;
        o.shipping_id = shippingId;
        o.consignee = a.consignee;
        o.mobile = a.mobile;
        o.address = regionName(a.province) + regionName(a.city) + a.address;
        o.goods_amount = money(amount);
        o.shipping_fee = money((BigDecimal) total.get("shipping_fee"));
        o.integral = coins;
        o.integral_money = money((BigDecimal) total.get("integral_money"));
        o.order_amount = money(amount.add((BigDecimal) total.get("shipping_fee")).subtract((BigDecimal) total.get("integral_money"))
                .max(BigDecimal.ZERO));
        o.will_get_integral = (Integer) total.get("will_get_integral");
        o.postscript = r.param("postscript", "").trim();
        if (invoice) {
            o.inv_type = "1".equals(r.param("inv_type", "1")) ? 1 : 2;
            o.inv_payee = r.param("inv_payee", "").trim();
            o.inv_content = "1".equals(r.param("inv_content", "1")) ? 1 : 2;
        }
        state.orders.add(o);
        if (coins > 0) {
            state.addCoins(u, -coins, "gold_deduction");
        }
        return obj("order_id", o.order_id);
    }

    /** InfCode 15, url=order/info (sid, order_id): OrderListObj of one of the user's orders. */
    Object info(Request r) {
        State.User u = state.user(r);
        return orderObj(order(u, r.require("order_id")), r);
    }

    /**
     * InfCode 17, url=order/confirm (sid, order_id): the user has received a shipped order: it waits to be evaluated,
     * and the user gets its coins and the shopping task's; error_desc tells them ("N个", or "皇冠会员" on becoming one).
     */
    Object confirm(Request r) {
        State.User u = state.user(r);
        State.Order o = order(u, r.require("order_id"));
        if (o.order_status != 3) {
            throw new ApiError("该订单还未发货或已确认收货");
        }
        o.order_status = 4;
        String rank = u.user_rank;
        int coins = state.award(u, "mall_shopping");
        if (o.will_get_integral > 0) {
            state.addCoins(u, o.will_get_integral, "gold_rebate");
            coins += o.will_get_integral;
        }
        return new StubServer.Said(reward(u, rank, coins), orderObj(o, r));
    }

    /**
     * InfCode 18, url=order/docomment (sid, order_id, comment = JSON array of {product_id, content, star_value}):
     * evaluates the goods of a received order; each evaluation joins its goods' evaluations. The evaluation task's
     * coins as in confirm.
     */
    Object docomment(Request r) {
        State.User u = state.user(r);
        State.Order o = order(u, r.require("order_id"));
        if (o.order_status != 4 || o.commented) {
            throw new ApiError(o.commented ? "该订单已经评价过了" : "确认收货后才能评价");
        }
        List<State.Comment> comments = new ArrayList<>();
        List<State.Goods> of = new ArrayList<>();
        for (JsonElement e : jsonArray(r.require("comment"), "comment")) {
            JsonObject c = e.getAsJsonObject();
            State.OrderLine line = line(o, text(c, "product_id"));
            State.Comment comment = new State.Comment();
            comment.uid = u.uid;
            comment.content = text(c, "content").trim();
            comment.goods_attr_id = line.goods_attr_id;
            comment.add_date = State.now();
            try {
                comment.star = Math.round(Float.parseFloat(text(c, "star_value")));
            } catch (NumberFormatException ex) {
                comment.star = 0;
            }
            if (comment.content.isEmpty() || comment.star < 1 || comment.star > 5) {
                throw new ApiError("请为商品打分并填写评价内容");
            }
            comments.add(comment);
            of.add(state.goods(line.goods_id));
        }
        if (comments.isEmpty()) {
            throw new ApiError("请为商品打分并填写评价内容");
        }
        for (int i = 0; i < comments.size(); i++) {
            of.get(i).comments.add(comments.get(i));
        }
        o.commented = true;
        String rank = u.user_rank;
        return new StubServer.Said(reward(u, rank, state.award(u, "goods_comment")), orderObj(o, r));
    }

    /** InfCode 120, url=order/type_list (user_id, order_type normal|to_pay|to_deliver|to_confirm|to_comment, page): newest first. */
    Object typeList(Request r) {
        State.User u = byUid(r);
        List<Object> list = new ArrayList<>();
        for (State.Order o : page(ofType(u, r.require("order_type")), r, PAGE_SIZE)) {
            list.add(orderObj(o, r));
        }
        return list;
    }

    /** InfCode 119, url=user/order_info (user_id): NumberOrderObj, the counts of the user's orders of each kind. */
    Object orderInfo(Request r) {
        State.User u = byUid(r);
        return obj("to_pay", String.valueOf(count(u, "to_pay")), "to_deliver", String.valueOf(count(u, "to_deliver")),
                "to_confirm", String.valueOf(count(u, "to_confirm")), "to_comment", String.valueOf(count(u, "to_comment")));
    }

    /** InfCode 121, url=order/remove_order (user_id, order_sn): deletes a received or cancelled order. */
    Object removeOrder(Request r) {
        State.User u = byUid(r);
        String sn = r.require("order_sn");
        for (State.Order o : state.orders) {
            if (o.uid.equals(u.uid) && o.order_sn.equals(sn)) {
                if (o.order_status < 4) {
                    throw new ApiError("只能删除已完成或已取消的订单");
                }
                state.orders.remove(o);
                return "删除成功";
            }
        }
        throw new ApiError("订单不存在");
    }

    /**
     * InfCode 60, url=order/list (sid, type all, page): the orders that after-sale serves (shipped or received), newest
     * first, each line with service_status "0" while it may be applied for; error_desc carries the after-sale help
     * (Base64).
     */
    Object list(Request r) {
        State.User u = state.user(r);
        if (!"all".equals(r.require("type"))) {
            throw ApiError.invalid("type");
        }
        List<State.Order> orders = new ArrayList<>();
        for (State.Order o : mine(u)) {
            if (o.order_status == 3 || o.order_status == 4) {
                orders.add(o);
            }
        }
        List<Object> list = new ArrayList<>();
        for (State.Order o : page(orders, r, AFTER_SALE_PAGE)) {
            list.add(orderObj(o, r));
        }
        String help = Base64.getEncoder().encodeToString(state.after_sale_help.getBytes(StandardCharsets.UTF_8));
        return new StubServer.Said(help, list);
    }

    // ---- address book ----

    /** InfCode 43, url=address/list (sid, page): a page of the user's addresses (AddressListObj), oldest first. */
    Object addressList(Request r) {
        State.User u = state.user(r);
        List<Object> list = new ArrayList<>();
        for (State.Address a : page(u.addresses, r, PAGE_SIZE)) {
            list.add(addressObj(a, u));
        }
        return list;
    }

    /** InfCode 44, url=address/add (sid, consignee, mobile, province, city, address, zipcode): the first address is the default. */
    Object addressAdd(Request r) {
        State.User u = state.user(r);
        State.Address a = new State.Address();
        fill(a, r);
        a.address_id = String.valueOf(++state.address_seq);
        u.addresses.add(a);
        if (u.default_address.isEmpty()) {
            u.default_address = a.address_id;
        }
        return addressObj(a, u);
    }

    /** InfCode 45, url=address/update (the same and address_id). */
    Object addressUpdate(Request r) {
        State.User u = state.user(r);
        State.Address a = address(u, r.require("address_id"));
        fill(a, r);
        return addressObj(a, u);
    }

    /** InfCode 46, url=address/setDefault (sid, address_id); error_desc is the screen's toast. */
    Object addressDefault(Request r) {
        State.User u = state.user(r);
        u.default_address = address(u, r.require("address_id")).address_id;
        return new StubServer.Said("已设为默认地址", null);
    }

    /** InfCode 47, url=address/delete (sid, address_id): the oldest address left becomes the default in its place. */
    Object addressDelete(Request r) {
        State.User u = state.user(r);
        State.Address a = address(u, r.require("address_id"));
        u.addresses.remove(a);
        if (u.default_address.equals(a.address_id)) {
            u.default_address = u.addresses.isEmpty() ? "" : u.addresses.get(0).address_id;
        }
        return new StubServer.Said("删除成功", null);
    }

    /** An address as AddressListObj, with its region names and default_address "1" for the default. */
    Map<String, Object> addressObj(State.Address a, State.User u) {
        return obj("address_id", a.address_id, "consignee", a.consignee, "mobile", a.mobile, "province", a.province,
                "province_name", regionName(a.province), "city", a.city, "city_name", regionName(a.city),
                "address", a.address, "zipcode", a.zipcode, "default_address", a.address_id.equals(u.default_address) ? "1" : "0");
    }

    /** The user's address of that id. */
    State.Address address(State.User u, String id) {
        for (State.Address a : u.addresses) {
            if (a.address_id.equals(id)) {
                return a;
            }
        }
        throw new ApiError("收货地址不存在");
    }

    private void fill(State.Address a, Request r) {
        String mobile = r.require("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号码");
        }
        a.consignee = r.require("consignee").trim();
        a.mobile = mobile;
        a.province = r.require("province");
        a.city = r.require("city");
        checkRegions(a.province, a.city);
        a.address = r.require("address").trim();
        a.zipcode = r.param("zipcode", "").trim();
    }

    // ---- billing stand-in ----

    /** InfCode 113, url=wxpay/prepay (sid, order_id, appid, partnerid): PrePayObj for an order waiting to be paid. */
    Object prepay(Request r) {
        State.Order o = order(state.user(r), r.require("order_id"));
        if (o.order_status != 1) {
            throw new ApiError("该订单无需付款");
        }
        return obj("prepay_id", "prepay" + o.order_sn);
    }

    /** InfCode 115, url=wxpay/docheck (sid, order_id, prepay_id...): the trade state; this stand-in takes no money, so always NOTPAY. */
    Object docheck(Request r) {
        order(state.user(r), r.require("order_id"));
        return "NOTPAY";
    }

    // ---- after-sale ----

    /**
     * InfCode 123 (multipart, photos0..photos2) and 124, url=after_sale/after_sale (user_id, order_id, order_sn,
     * goods_id, product_id, service_type 1|2|3, descript, amount_apply): a request for pieces of a received order's
     * line, with its photos kept; AfterSaleApplyObj.
     */
    Object afterSale(Request r) {
        State.User u = byUid(r);
        State.Order o = order(u, r.require("order_id"));
        State.OrderLine line = line(o, r.require("product_id"));
        int type = r.intParam("service_type", 0);
        int amount = r.intParam("amount_apply", 0);
        if (o.order_status != 4) {
            throw new ApiError("请先确认收货");
        } else if (!line.goods_id.equals(r.require("goods_id")) || !o.order_sn.equals(r.require("order_sn"))) {
            throw ApiError.invalid("goods_id");
        } else if (type < 1 || type > 3) {
            throw new ApiError("请选择售后类型！");
        } else if (amount < 1 || amount > line.goods_number) {
            throw ApiError.invalid("amount_apply");
        } else if (r.param("descript", "").trim().isEmpty()) {
            throw new ApiError("请填写产品问题描述！");
        } else if (applied(o, line)) {
            throw new ApiError("该商品已申请售后");
        }
        State.Service s = new State.Service();
        s.service_id = String.valueOf(++state.service_seq);
        s.uid = u.uid;
        s.order_id = o.order_id;
        s.product_id = line.product_id;
        s.goods_id = line.goods_id;
        s.goods_attr_id = line.goods_attr_id;
        s.service_type = type;
        s.amount = amount;
        s.descript = r.param("descript").trim();
        for (State.Upload f : r.files().values()) {
            s.photos.add(r.upload(f));
        }
        s.addtime = s.modifytime = State.now();
        state.services.add(s);
        return obj("service_id", s.service_id, "addtime", s.addtime, "service_type", String.valueOf(type));
    }

    /** InfCode 125, url=after_sale/after_sale_list (user_id, page): AfterSaleListObj: the return address and my requests, newest first. */
    Object afterSaleList(Request r) {
        State.User u = byUid(r);
        List<State.Service> mine = new ArrayList<>();
        for (State.Service s : state.services) {
            if (s.uid.equals(u.uid)) {
                mine.add(0, s);
            }
        }
        List<Object> list = new ArrayList<>();
        for (State.Service s : page(mine, r, AFTER_SALE_PAGE)) {
            State.Goods g = state.goods(s.goods_id);
            State.Spec sp = State.spec(g, s.goods_attr_id);
            list.add(obj("service_id", s.service_id, "service_type", String.valueOf(s.service_type),
                    "service_status", String.valueOf(s.service_status), "is_return", "0", "is_refund", "0",
                    "backup", s.backup, "goods_name", g.goods_name + " ×" + s.amount,
                    "product_name", sp == null ? "" : sp.attr_value, "modifytime", s.modifytime));
        }
        return obj("address", state.after_sale_address, "list", list);
    }

    /** InfCode 126, url=after_sale/after_sale_cancel (user_id, service_id): the user withdraws a request not yet done (status 5). */
    Object afterSaleCancel(Request r) {
        State.User u = byUid(r);
        String id = r.require("service_id");
        for (State.Service s : state.services) {
            if (s.uid.equals(u.uid) && s.service_id.equals(id)) {
                if (s.service_status > 1) {
                    throw new ApiError("该申请已处理，不能取消");
                }
                s.service_status = 5;
                s.modifytime = State.now();
                return s.service_id;
            }
        }
        throw new ApiError("售后申请不存在");
    }

    // ---- helpers ----

    /** A goods item in one spec as a cart or order line shows it (GoodObj). */
    private static Map<String, Object> goodsLine(State.Goods g, int attr, int number, String price, Request r) {
        State.Spec sp = State.spec(g, attr);
        Map<String, Object> o = StoreModule.goodsObj(g, r);
        o.put("attr_value", sp == null ? "" : sp.attr_value);
        o.put("goods_number", number);
        o.put("goods_price", new BigDecimal(price));
        return o;
    }

    private static State.OrderLine orderLine(String productId, State.Goods g, int attr, int number, String price) {
        State.OrderLine l = new State.OrderLine();
        l.product_id = productId;
        l.goods_id = g.goods_id;
        l.goods_attr_id = attr;
        l.goods_number = number;
        l.goods_price = price;
        return l;
    }

    /** An order as OrderListObj, its lines as GoodObj with service_status. */
    private Map<String, Object> orderObj(State.Order o, Request r) {
        List<Object> goods = new ArrayList<>();
        for (State.OrderLine l : o.goods) {
            Map<String, Object> line = goodsLine(state.goods(l.goods_id), l.goods_attr_id, l.goods_number, l.goods_price, r);
            line.put("product_id", l.product_id);
            line.put("service_status", applied(o, l) ? "2" : "0");
            goods.add(line);
        }
        String[] texts = {"", "等待付款", "等待发货", "已发货", o.commented ? "已完成" : "待评价", "已取消"};
        return obj("order_id", o.order_id, "order_sn", o.order_sn, "order_status", o.order_status,
                "order_status_text", texts[o.order_status], "order_time", o.order_time, "order_amount", o.order_amount,
                "order_comment", o.commented ? 1 : 0, "pay_code", o.pay_code,
                "app_receipt_confirm", o.order_status == 3 ? "卖家已发货（" + o.express_name + " " + o.invoice_no
                        + "），请收到商品并确认无误后再确认收货。" : "",
                "goods_list", goods);
    }

    /** Whether the line has a request that is neither refused, closed nor withdrawn. */
    private boolean applied(State.Order o, State.OrderLine l) {
        for (State.Service s : state.services) {
            if (s.order_id.equals(o.order_id) && s.product_id.equals(l.product_id) && s.service_status != 3
                    && s.service_status != 4 && s.service_status != 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * TotalObj: the goods, postage below the way of paying's free-shipping threshold, the coins' yuan and the coins
     * that what is left to pay gives (not when paid on delivery).
     */
    private Map<String, Object> total(BigDecimal amount, String payment, int coins) {
        boolean cod = "cod".equals(payment);
        BigDecimal shipping = amount.compareTo(new BigDecimal(cod ? state.cod_free_shipping : state.free_shipping)) >= 0
                ? BigDecimal.ZERO : new BigDecimal(state.postage);
        BigDecimal deduction = BigDecimal.valueOf(coins).divide(BigDecimal.valueOf(state.gold_rate), 2, RoundingMode.DOWN);
        BigDecimal pay = amount.add(shipping).subtract(deduction).max(BigDecimal.ZERO);
        int gives = cod || pay.compareTo(new BigDecimal(state.app_gold_give_min)) < 0 ? 0
                : pay.multiply(new BigDecimal(state.app_gold_order)).intValue();
        return obj("goods_price", amount, "discount", BigDecimal.ZERO, "integral_money", deduction, "shipping_fee", shipping,
                "amount", amount, "will_get_integral", gives,
                "app_gold_give_min", new BigDecimal(state.app_gold_give_min), "app_gold_order", new BigDecimal(state.app_gold_order));
    }

    /** The most coins an order of that many yuan takes: gold_share percent of it, none at or below gold_order_min. */
    private int goldMax(BigDecimal amount) {
        if (amount.compareTo(BigDecimal.valueOf(state.gold_order_min)) <= 0) {
            return 0;
        }
        return amount.multiply(BigDecimal.valueOf((long) state.gold_share * state.gold_rate)).divide(BigDecimal.valueOf(100))
                .intValue();
    }

    /** What one piece costs for a line of that many: the spec's price, or a running flash sale's while it has them. */
    private String price(State.Goods g, int attr, int number) {
        State.Spec sp = State.spec(g, attr);
        String price = sp == null ? g.price : sp.attr_price;
        State.FlashItem flash = state.flashItem(g.goods_id);
        return flash != null && flash.amount >= number && price.equals(g.price) ? flash.act_price : price;
    }

    private static int stock(State.Goods g, int attr) {
        State.Spec sp = State.spec(g, attr);
        return sp == null ? g.goods_number : sp.attr_goods_number;
    }

    private BigDecimal goodsAmount(List<State.CartLine> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (State.CartLine c : lines) {
            State.Goods g = state.goods(c.goods_id);
            sum = sum.add(new BigDecimal(price(g, c.goods_attr_id, c.goods_number)).multiply(BigDecimal.valueOf(c.goods_number)));
        }
        return sum.setScale(2, RoundingMode.HALF_UP);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private String payment(Request r) {
        String p = r.require("payment_code");
        if (!"cod".equals(p) && !"alipay".equals(p) && !"weixin".equals(p)) {
            throw ApiError.invalid("payment_code");
        } else if ("cod".equals(p) && !state.cash_on_delivery) {
            throw new ApiError("本店暂不支持货到付款");
        }
        return p;
    }

    private static String shipping(Request r) {
        String s = r.require("shipping_id");
        if (!SHIP_COD.equals(s) && !SHIP_ONLINE.equals(s)) {
            throw ApiError.invalid("shipping_id");
        }
        return s;
    }

    /** "N个" for coins given, "皇冠会员" when they made the user one, else "". */
    private static String reward(State.User u, String rankBefore, int coins) {
        return !rankBefore.equals(u.user_rank) ? "皇冠会员" : coins > 0 ? coins + "个" : "";
    }

    private static State.CartLine cartLine(State.User u, int recId) {
        for (State.CartLine c : u.cart) {
            if (c.rec_id == recId) {
                return c;
            }
        }
        throw new ApiError("购物车中没有这件商品");
    }

    /** The user's cart lines named by cart_id, a JSON array of rec_ids (numbers or strings); at least one. */
    private static List<State.CartLine> cartLines(State.User u, Request r) {
        List<State.CartLine> lines = new ArrayList<>();
        for (JsonElement e : jsonArray(r.require("cart_id"), "cart_id")) {
            State.CartLine c;
            try {
                c = cartLine(u, e.getAsInt());
            } catch (NumberFormatException | UnsupportedOperationException | IllegalStateException ex) {
                throw ApiError.invalid("cart_id");
            }
            if (!lines.contains(c)) {
                lines.add(c);
            }
        }
        if (lines.isEmpty()) {
            throw new ApiError("请选择要结算的商品");
        }
        return lines;
    }

    private static JsonArray jsonArray(String json, String param) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (JsonSyntaxException | IllegalStateException e) {
            throw ApiError.invalid(param);
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private State.User byUid(Request r) {
        State.User u = state.userById(r.require("user_id"));
        if (u == null) {
            throw new ApiError("用户不存在");
        }
        return u;
    }

    private State.Order order(State.User u, String id) {
        for (State.Order o : state.orders) {
            if (o.uid.equals(u.uid) && o.order_id.equals(id)) {
                return o;
            }
        }
        throw new ApiError("订单不存在");
    }

    private static State.OrderLine line(State.Order o, String productId) {
        for (State.OrderLine l : o.goods) {
            if (l.product_id.equals(productId) && new BigDecimal(l.goods_price).signum() > 0) {
                return l;
            }
        }
        throw ApiError.invalid("product_id");
    }

    /** The user's orders, newest first. */
    private List<State.Order> mine(State.User u) {
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : state.orders) {
            if (o.uid.equals(u.uid)) {
                list.add(o);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private List<State.Order> ofType(State.User u, String type) {
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : mine(u)) {
            boolean in;
            switch (type) {
                case "normal":
                    in = true;
                    break;
                case "to_pay":
                    in = o.order_status == 1;
                    break;
                case "to_deliver":
                    in = o.order_status == 2;
                    break;
                case "to_confirm":
                    in = o.order_status == 3;
                    break;
                case "to_comment":
                    in = o.order_status == 4 && !o.commented;
                    break;
                default:
                    throw ApiError.invalid("order_type");
            }
            if (in) {
                list.add(o);
            }
        }
        return list;
    }

    private int count(State.User u, String type) {
        return ofType(u, type).size();
    }

    /** The place of that id among the account's regions, or null. */
    private State.Region region(String id) {
        for (State.Region p : state.regions) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private String regionName(String id) {
        State.Region p = region(id);
        return p == null ? "" : p.name;
    }

    /** A province lies in the country ("1"), a city in its province. */
    private void checkRegions(String province, String city) {
        State.Region p = region(province);
        State.Region c = region(city);
        if (p == null || !"1".equals(p.parent_id)) {
            throw ApiError.invalid("province");
        } else if (c == null || !c.parent_id.equals(province)) {
            throw ApiError.invalid("city");
        }
    }

    private static <T> List<T> page(List<T> all, Request r, int size) {
        int page = r.intParam("page", 1);
        if (page < 1) {
            throw ApiError.invalid("page");
        }
        int from = (int) Math.min(all.size(), (long) (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
