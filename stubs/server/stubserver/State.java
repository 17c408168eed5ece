/*
 * stubserver: a stand-in for the app's backend, written for this project (not the real server).
 * State.java: the server's whole state, held in memory. It is seeded at start from seed.json
 * (categories, goods, banners, flash sale, hot-sale groups, ads, launch ad, app version) and then
 * changes only through the endpoints. Field names here are the seed file's keys; the answers the
 * endpoints build use the app's model field names.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {

    /** Class-path name of the seed; the file lies beside the classes' sources in stubs/server/stubserver/. */
    static final String SEED_RESOURCE = "/stubserver/seed.json";
    /** Places tried on the file system when the seed is not on the class path. */
    static final String[] SEED_FILES = {"stubs/server/stubserver/seed.json", "stubserver/seed.json", "seed.json"};
    /** A system property naming another seed file (optional). */
    static final String SEED_PROPERTY = "yongai.seed";

    // ---- seeded data ----
    List<Category> categories = new ArrayList<>();
    List<Goods> goods = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    FlashSale flash_sale = new FlashSale();
    List<HotGroup> hot_groups = new ArrayList<>();
    List<Link> ads = new ArrayList<>();
    Link launch_ad;
    String about_us = "";
    AppVersion app_version = new AppVersion();

    // ---- account: users, sessions ----
    List<User> users = new ArrayList<>();
    /** Experience needed for each level: level L (1..20) begins at exp_ranks[L-1]. */
    List<Integer> exp_ranks = new ArrayList<>();
    /** Places as a tree: id, parent_id ("0" for the root "1", the country), name; provinces, then their cities. */
    List<Region> regions = new ArrayList<>();
    /** The hobbies a user chooses from (up to max_hobbies). */
    List<Region> hobbies = new ArrayList<>();
    int max_hobbies = 3;
    String register_rule = "";
    /** Customer service's hours (from, to: hours of the day) and whether the agent is away from the desk. */
    int[] service_hours = {9, 24};
    boolean service_away;
    /** Feedback sent by users, oldest first. */
    List<Suggestion> suggestions = new ArrayList<>();
    /** Codes mailed to reset a password, by account. */
    transient Map<String, String> reset_codes = new LinkedHashMap<>();

    /** A place (id, parent_id, name), also used for the hobbies (id, name). */
    static final class Region {
        String id;
        String parent_id = "0";
        String name;
    }

    static final class Suggestion {
        String uid;
        String content;
        String time;
    }

    // ---- coins: tasks (rules), balances' history, gifts between users ----
    List<Rule> rules = new ArrayList<>();
    /** Coins a member needs to become a crown member (user_rank "2"). */
    int rank_gold = 500;
    /** Coins given for each yuan of an order. */
    String app_gold_order = "1";
    /** The coin rules' text (plain: the rules screen shows it as it is). */
    String gold_rule = "";
    /** Every change of a user's coins, oldest first. */
    List<CoinEntry> coin_log = new ArrayList<>();
    /** Coins given from one user to another (or to a thread's author), oldest first. */
    List<Gift> gifts = new ArrayList<>();

    // ---- store ----
    /** Orders of at least this many yuan ship free (ServiceInfoObj.eight_free); below it the postage is paid. */
    String free_shipping = "88";
    String postage = "10";
    /** Whether the shop takes payment on delivery (ServiceInfoObj.cod). */
    boolean cash_on_delivery = true;

    // ---- cart, orders, addresses, after-sale ----
    /** The last cart line number given (CartLine.rec_id); an order's lines keep it as their product_id. */
    int cart_seq;
    /** Paid on delivery, orders ship free from this many yuan (paid online, from free_shipping). */
    String cod_free_shipping = "188";
    /** Coins worth one yuan when they pay part of an order. */
    int gold_rate = 10;
    /** Coins pay only orders of more than this many yuan, and at most gold_share percent of the goods. */
    int gold_order_min = 50;
    int gold_share = 20;
    /** An order paying at least this many yuan gives app_gold_order coins a yuan once it is received. */
    String app_gold_give_min = "1";
    /** Where after-sale parcels go: four lines joined by ";". */
    String after_sale_address = "";
    /** The after-sale help text. */
    String after_sale_help = "";
    /** Every user's orders and after-sale requests, oldest first, and the last numbers given. */
    List<Order> orders = new ArrayList<>();
    List<Service> services = new ArrayList<>();
    int order_seq;
    int service_seq;
    int address_seq;

    /** One line of a user's cart: a goods item in one spec, and how many. */
    static final class CartLine {
        int rec_id;
        String goods_id;
        int goods_attr_id;
        int goods_number;
    }

    /** An address of a user's address book; province and city are region ids. */
    static final class Address {
        String address_id;
        String consignee;
        String mobile;
        String province;
        String city;
        String address;
        String zipcode = "";
    }

    static final class Order {
        String order_id;
        String order_sn;
        String uid;
        /** 1 to pay, 2 to ship, 3 shipped, 4 received, 5 cancelled. */
        int order_status;
        String order_time;
        /** cod, alipay or weixin. */
        String pay_code;
        String shipping_id;
        /** The courier and its waybill number once shipped. */
        String express_name = "";
        String invoice_no = "";
        /** The consignee as the order was placed: name, phone, the address in full. */
        String consignee;
        String mobile;
        String address;
        List<OrderLine> goods = new ArrayList<>();
        String goods_amount;
        String shipping_fee;
        /** Coins paid with, and the yuan they paid. */
        int integral;
        String integral_money = "0.00";
        /** What is left to pay. */
        String order_amount;
        /** Coins given once the order is received. */
        int will_get_integral;
        String postscript = "";
        /** 0 none, 1 personal, 2 a company's; content 1 the goods, 2 other. */
        int inv_type;
        String inv_payee = "";
        int inv_content;
        boolean commented;
    }

    /** A goods item of an order in one spec; a gift comes at price 0. */
    static final class OrderLine {
        String product_id;
        String goods_id;
        int goods_attr_id;
        int goods_number;
        String goods_price;
    }

    /** An after-sale request for pieces of an order's line. */
    static final class Service {
        String service_id;
        String uid;
        String order_id;
        String product_id;
        String goods_id;
        int goods_attr_id;
        /** 1 return, 2 exchange, 3 repair. */
        int service_type;
        int amount;
        String descript;
        List<String> photos = new ArrayList<>();
        /** 0 waiting, 1 accepted (send the goods back), 2 done, 3 refused, 4 closed by the shop, 5 cancelled, 6 in hand. */
        int service_status;
        String backup = "";
        String addtime;
        String modifytime;
    }

    // ---- coins, messages, chat, follows ----
    /** Goods given for coins (exchange/...), and the pictures atop the exchange centre (goods_id, img). */
    List<ExchangeGoods> exchange_goods = new ArrayList<>();
    List<Banner> exchange_banners = new ArrayList<>();
    /** Exchanges made, oldest first: goods for coins, to be delivered to an address. */
    List<Exchange> exchanges = new ArrayList<>();
    /** Private messages between users, oldest first; a message's id is its place in the list, from 1. */
    List<Message> messages = new ArrayList<>();
    /**
     * Customer service: its picture, the lines it opens a user's conversation with, and its answers to a user's line
     * (the first reply whose keyword the line holds; keyword "" answers any line); away or off hours it answers
     * service_absent.
     */
    String service_photo = "";
    List<String> service_greeting = new ArrayList<>();
    List<Reply> service_replies = new ArrayList<>();
    String service_absent = "";

    /** A goods item given for coins: its price in coins, pieces left, pictures and description (HTML). */
    static final class ExchangeGoods {
        String goods_id;
        String goods_name;
        String img;
        List<String> gallery = new ArrayList<>();
        int exchange_integral;
        int goods_number;
        String goods_desc = "";
    }

    static final class Exchange {
        String uid;
        String goods_id;
        int coins;
        /** The consignee, phone and address as the exchange was made. */
        String deliver_to;
        String time;
    }

    static final class Message {
        String from;
        String to;
        String content;
        String time;
        boolean read;
        /** Users who deleted the conversation this message is in (it no longer shows to them). */
        List<String> deleted_by = new ArrayList<>();
    }

    static final class Reply {
        String keyword = "";
        String reply;
    }

    /** A line of a user's conversation with customer service; its linenum is its place, from 1. */
    static final class ChatLine {
        String content;
        String time;
        /** "1" the user's line, "0" the agent's. */
        String ifself;
    }

    // ---- community ----
    /** Circles with their tags and members. */
    List<Circle> circles = new ArrayList<>();
    /** Threads of every circle with their replies. */
    List<Topic> topics = new ArrayList<>();
    /** Points earned in a circle (sign-ins, threads, replies) and coin claims there; a month's points rank its members. */
    List<Contribution> contributions = new ArrayList<>();
    /** Threads (tid) and users (rp_user_id) reported. */
    List<Report> reports = new ArrayList<>();
    /** The community rules (bbs/rule) and the posting rules (user/bbs_rule), plain text. */
    String bbs_rule = "";
    String post_rule = "";

    // ---- run-time state ----
    /** When the state was loaded; flash-sale clocks run from here. */
    transient long startedAt;
    /** Uploaded files by their stored name (served under /paopaotang/upload/NAME). */
    transient Map<String, Upload> uploads = new LinkedHashMap<>();
    private transient int uploadCount;
    /** Logged-in sessions: sid to uid. */
    transient Map<String, String> sessions = new LinkedHashMap<>();

    static final class Category {
        String id;
        String parent_id = "0";
        String name;
        String desc = "";
        String logo;
        /** Shown among the home page's top categories (HomeObj.fenlei). */
        boolean in_home;
        /** A category that holds no goods of its own but those with this flag set ("is_new"). */
        String holds;
    }

    static final class Goods {
        String goods_id;
        String cat_id;
        String goods_name;
        String price;
        String market_price;
        String img;
        List<String> gallery = new ArrayList<>();
        int goods_number;
        int goods_salenum;
        int is_hot, is_new, is_best, is_zeng, is_down;
        String keywords = "";
        String goods_desc = "";
        List<Spec> spec = new ArrayList<>();
        /** Goods given free with this one (is_zeng). */
        List<Present> gifts = new ArrayList<>();
        /** Evaluations, oldest first; GoodObj.evaluation is their count. */
        List<Comment> comments = new ArrayList<>();
    }

    /** A catalogue item given with a goods item, and how many. */
    static final class Present {
        String goods_id;
        int goods_number = 1;
    }

    /** A buyer's evaluation of a goods item in the spec bought. */
    static final class Comment {
        String uid;
        /** 1..5; 4 and 5 are good. */
        int star = 5;
        String content;
        int goods_attr_id;
        String add_date;
    }

    static final class Spec {
        int goods_attr_id;
        String attr_value;
        String attr_price;
        String attr_market_price;
        int attr_goods_number;
    }

    static final class Banner {
        String goods_id;
        String img;
    }

    /** A picture that leads to a goods item (goods_id) or to a category's list (cat_id). */
    static final class Link {
        String goods_id;
        String cat_id;
        String img;

        boolean isGoods() {
            return goods_id != null && !goods_id.isEmpty();
        }

        String target() {
            return isGoods() ? goods_id : cat_id;
        }
    }

    static final class HotGroup {
        String name;
        List<Link> items = new ArrayList<>();
    }

    static final class FlashSale {
        /** Length of a sale round; when a round ends the next one starts at once. */
        int round_seconds = 14400;
        List<FlashItem> items = new ArrayList<>();
    }

    static final class FlashItem {
        String goods_id;
        String act_price;
        /** Pieces left at the flash price. */
        int amount;
        /** Seconds from the server's start to the end of this item's first round. */
        int ends_in_seconds;
    }

    static final class AppVersion {
        /** The newest version the server offers. */
        String new_version = "1.0";
        /** Versions below this one must update (force_update "1"). */
        String min_version = "1.0";
        String version_message = "";
        /** Name of the package file under /paopaotang/download/. */
        String apk = "";
    }

    static final class User {
        String uid;
        String email;
        String password;
        String nickname;
        /** "1" man, "0" woman. */
        String sex = "1";
        String user_photo = "";
        /** "0000-00-00" until set. */
        String birthday = "0000-00-00";
        String age = "0";
        String constellation = "";
        String province = "";
        String city = "";
        /** Ids of hobbies chosen. */
        List<String> hobby = new ArrayList<>();
        int exp;
        /** "2" crown member, else "1". */
        String user_rank = "1";
        int pay_points;
        String invite_code = "";
        String equipment = "";

        // ---- account ----

        // ---- store ----
        /** Favourite goods' ids, oldest first (user/collect). */
        List<String> favourites = new ArrayList<>();

        // ---- cart, orders, addresses, after-sale ----
        List<CartLine> cart = new ArrayList<>();
        /** The address book, oldest first, and the address_id of its default address ("" while empty). */
        List<Address> addresses = new ArrayList<>();
        String default_address = "";

        // ---- coins, messages, chat, follows ----
        /** The conversation with customer service, oldest line first. */
        List<ChatLine> chat = new ArrayList<>();
        /** Lines of the chat seen when it last closed; when the notices and the followed users' threads were last listed (seconds). */
        int chat_read;
        long notices_read;
        long follows_read;

        // ---- community ----
        /** Users followed and users blacklisted (uids). */
        List<String> follows = new ArrayList<>();
        List<String> blacklist = new ArrayList<>();
    }

    static final class Circle {
        String fid;
        String name;
        String description = "";
        /** A picture name under /paopaotang/img/. */
        String icon;
        /** "1" keeps thumbnails out of the thread list. */
        String if_thread_thumb = "0";
        List<Tag> tags = new ArrayList<>();
        /** Uids of the members, in the order they joined. */
        List<String> members = new ArrayList<>();
    }

    static final class Tag {
        String tag_id;
        String tag_name;
    }

    /** A thread; subject and message are plain text (faces as <img src='f101'/>), Base64 only on the wire. */
    static final class Topic {
        String tid;
        String fid;
        String user_id;
        String subject;
        String message;
        List<String> tag_ids = new ArrayList<>();
        /** 0 anyone may reply, 1 men only, 2 women only. */
        int sex_chose;
        /** Seconds since 1970; a seeded thread gives `ago` (minutes before the start) instead. */
        long addtime;
        long ago;
        /** Pinned (shown above the list) and essence. */
        boolean ding;
        boolean jing;
        List<Photo> photos = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
    }

    static final class Post {
        String pid;
        String user_id;
        String message;
        /** The reply this one quotes, or "". */
        String pup = "";
        long addtime;
        long ago;
        List<Photo> photos = new ArrayList<>();
    }

    /** A picture: a path on this server and its size (seeded names carry it as _WxH). */
    static final class Photo {
        String url;
        int width;
        int height;
    }

    static final class Contribution {
        String uid;
        String fid;
        /** rule_signin, thread, reply, or coin (a claim, no points). */
        String code;
        int points;
        String time;
    }

    static final class Report {
        String uid;
        String tid = "";
        String user_id = "";
        String time;
    }

    /** A coin task: done up to `total` times (a day when daily), `num` coins each time. */
    static final class Rule {
        String code;
        String name;
        int num;
        int total = 1;
        boolean daily;
        String desc = "";
    }

    static final class CoinEntry {
        String uid;
        String task_code;
        int gold_num;
        String task_date;
    }

    static final class Gift {
        String from;
        String to;
        int num;
        /** The thread the coins were given for, or "" for a gift to the user. */
        String tid = "";
        String time;
    }

    static final class Upload {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    // ---- loading ----

    /** Reads the seed from the class path, else from the file system (see SEED_FILES). */
    static State load() {
        Gson gson = new Gson();
        String named = System.getProperty(SEED_PROPERTY);
        try {
            if (named != null && !named.isEmpty()) {
                return fromReader(gson, Files.newBufferedReader(Paths.get(named), StandardCharsets.UTF_8));
            }
            InputStream in = State.class.getResourceAsStream(SEED_RESOURCE);
            if (in != null) {
                return fromReader(gson, new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            for (String f : SEED_FILES) {
                Path p = Paths.get(f);
                if (Files.isRegularFile(p)) {
                    return fromReader(gson, Files.newBufferedReader(p, StandardCharsets.UTF_8));
                }
            }
        } catch (IOException | JsonParseException e) {
            throw new IllegalStateException("stubserver: cannot read seed.json: " + e.getMessage(), e);
        }
        throw new IllegalStateException("stubserver: seed.json not found (class path " + SEED_RESOURCE
                + " or " + String.join(", ", SEED_FILES) + " from " + Paths.get("").toAbsolutePath() + ")");
    }

    private static State fromReader(Gson gson, Reader reader) throws IOException {
        try (Reader r = reader) {
            State s = gson.fromJson(r, State.class);
            if (s == null) {
                throw new JsonParseException("empty seed");
            }
            s.startedAt = System.currentTimeMillis();
            s.uploads = new LinkedHashMap<>();
            s.sessions = new LinkedHashMap<>();
            return s;
        }
    }

    // ---- look-ups ----

    Goods goods(String id) {
        for (Goods g : goods) {
            if (g.goods_id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    User userById(String uid) {
        for (User u : users) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        return null;
    }

    User userByEmail(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    /** The user of the request's sid; a missing or ended session is refused with status 5 (log in again). */
    User user(Request r) {
        String uid = sessions.get(r.param("sid", ""));
        if (uid == null || userById(uid) == null) {
            throw ApiError.login();
        }
        return userById(uid);
    }

    /** Starts a session for the user and gives its sid. */
    String login(User u) {
        String sid = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.uid);
        return sid;
    }

    /** The user's level, 1..20, from the experience thresholds. */
    int level(User u) {
        int level = 1;
        for (int i = 1; i < exp_ranks.size() && level < 20; i++) {
            if (u.exp >= exp_ranks.get(i)) {
                level = i + 1;
            }
        }
        return level;
    }

    /** Times the user did the task: today for a daily task, else ever. */
    int completed(User u, Rule rule) {
        String today = now().substring(0, 10);
        int n = 0;
        for (CoinEntry e : coin_log) {
            n += e.uid.equals(u.uid) && e.task_code.equals(rule.code) && (!rule.daily || e.task_date.startsWith(today)) ? 1 : 0;
        }
        return n;
    }

    Rule rule(String code) {
        for (Rule r : rules) {
            if (r.code.equals(code)) {
                return r;
            }
        }
        return null;
    }

    /** Gives the user a task's coins if the task is not used up; the coins given, 0 when none. */
    int award(User u, String code) {
        Rule rule = rule(code);
        if (rule == null || completed(u, rule) >= rule.total) {
            return 0;
        }
        addCoins(u, rule.num, code);
        return rule.num;
    }

    /**
     * Adds (or with a negative num takes) coins and logs it; a member whose coins reach rank_gold becomes a crown
     * member. Gives "皇冠会员" when this made the user one, else "".
     */
    String addCoins(User u, int num, String code) {
        u.pay_points += num;
        CoinEntry e = new CoinEntry();
        e.uid = u.uid;
        e.task_code = code;
        e.gold_num = num;
        e.task_date = now();
        coin_log.add(e);
        if ("1".equals(u.user_rank) && u.pay_points >= rank_gold) {
            u.user_rank = "2";
            return "皇冠会员";
        }
        return "";
    }

    /**
     * The customer service's status as chat/if_online gives it, by its hours on the clock the chat's times are
     * written with (now()): out of hours its note in error_desc and "2", away "0", else "1".
     */
    StubServer.Said service() {
        int hour = java.time.LocalTime.now().getHour();
        if (hour < service_hours[0] || hour >= service_hours[1]) {
            return new StubServer.Said("客服已下线，服务时间 " + service_hours[0] + ":00-" + service_hours[1] + ":00，可先留言", "2");
        }
        return service_away ? new StubServer.Said("客服暂时离开，请稍候", "0") : new StubServer.Said("", "1");
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** The goods item's spec of that id, or null. */
    static Spec spec(Goods g, int goodsAttrId) {
        for (Spec sp : g.spec) {
            if (sp.goods_attr_id == goodsAttrId) {
                return sp;
            }
        }
        return null;
    }

    /** Pieces in the user's cart. */
    static int cartNum(User u) {
        int n = 0;
        for (CartLine c : u.cart) {
            n += c.goods_number;
        }
        return n;
    }

    /** The flash-sale entry of a goods item, or null. */
    FlashItem flashItem(String goodsId) {
        for (FlashItem f : flash_sale.items) {
            if (f.goods_id.equals(goodsId)) {
                return f;
            }
        }
        return null;
    }

    Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Seconds left in the current round of a flash-sale item; rounds repeat every round_seconds. */
    int secondsLeft(FlashItem item, long now) {
        long elapsed = Math.max(0, (now - startedAt) / 1000);
        long left = item.ends_in_seconds - elapsed;
        if (left <= 0) {
            long round = Math.max(1, flash_sale.round_seconds);
            left = round - (-left % round);
        }
        return (int) left;
    }

    /** Keeps an uploaded file and gives it a unique name made of a counter and the file's own name. */
    synchronized Upload addUpload(String fileName, String contentType, byte[] bytes) {
        String safe = fileName == null ? "" : fileName.replaceAll("^.*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        if (safe.isEmpty() || safe.startsWith(".")) {
            safe = "file" + safe;
        }
        String name = "u" + (++uploadCount) + "_" + safe;
        Upload u = new Upload(name, fileName, contentType == null ? "application/octet-stream" : contentType, bytes);
        uploads.put(name, u);
        return u;
    }
}
