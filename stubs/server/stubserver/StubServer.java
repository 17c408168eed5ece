/*
 * stubserver: a stand-in for the app's backend, written for this project (not the real server).
 * Its state is in memory (State), seeded at start from seed.json beside this file.
 * StubServer.java: the HTTP side, on the JDK's com.sun.net.httpserver, bound to the loopback address:
 *   /paopaotang/app/?url=module/action   the app's calls (query string, form or multipart body);
 *                                        answer {"status":1,"error_desc":"","data":...} or
 *                                        {"status":0,"error_desc":"<message>","data":null}
 *   /paopaotang/img/NAME.png             generated solid pictures named by the seed data
 *   /paopaotang/upload/NAME              files uploaded through multipart calls
 *   /paopaotang/download/NAME            the update page the version check points at
 * The app reaches it when the system property yongai.server is set to baseUrl().
 * Run: java -cp <classes>:<gson.jar>:stubs/server stubserver.StubServer [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    static final String APP_PATH = "/paopaotang/app/";
    static final String IMG_PATH = "/paopaotang/img/";
    static final String UPLOAD_PATH = "/paopaotang/upload/";
    static final String DOWNLOAD_PATH = "/paopaotang/download/";

    /** One endpoint: computes the answer's data from the state and the request, or throws ApiError. */
    interface Endpoint {
        Object answer(Request r);
    }

    /** Answer data with a message in error_desc, which some screens show (or read) on success. */
    static final class Said {
        final String message;
        final Object data;

        Said(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    /** Writes answer data (absent fields are left out). */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Writes the envelope, whose "data" is written even when null. */
    private static final Gson ENVELOPE = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final State state;
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private volatile boolean log;

    private StubServer(State state, int port) throws IOException {
        this.state = state;
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, run -> {
            Thread t = new Thread(run, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext(APP_PATH, this::handleApp);
        http.createContext(IMG_PATH, this::handleImage);
        http.createContext(UPLOAD_PATH, this::handleUpload);
        http.createContext(DOWNLOAD_PATH, this::handleDownload);
    }

    /** Every url the app sends that this stand-in answers, with the InfCode that sends it. */
    private void registerRoutes() {
        HomeModule home = new HomeModule(state);
        UserModule user = new UserModule(state);
        CoinModule coin = new CoinModule(state);
        StoreModule store = new StoreModule(state);
        MessageModule message = new MessageModule(state);
        OrderModule order = new OrderModule(state);

        route("home/index", home::index);                    // 1 GET: store home
        route("home/system", home::system);                  // 62 GET act=ad: launch ad; 59 act=aboutus
        route("user/update_version", user::updateVersion);   // 72 POST: version check

        // account
        route("user/signin", user::signin);                  // 39: log in
        route("user/new_reg", user::register);               // 104 page 1: account free?; 40 page 2: create
        route("user/info", user::info);                      // 50: my profile
        route("user/logout", user::logout);                  // 51
        route("user/gold_rule", coin::goldRule);             // 52: coin tasks, givers
        route("user/get_integral", coin::getIntegral);       // 71: do a coin task (daily sign-in...)
        route("user/invitation_code", user::invitationCode); // 21: my invite code
        route("address/region", user::region);               // 41 provinces, 42 cities (parent_id)
        route("user/description", user::description);       // 53 GET, 101: levels and ranks explained
        route("user/hobby", user::hobbies);                  // 55: the hobbies to choose from
        route("user/edit", user::edit);                      // 56: profile fields, or the password
        route("user/upload_head", user::uploadHead);         // 57 multipart pic: my avatar
        route("user/suggestion", user::suggestion);          // 58: feedback
        route("user/fpw_code", user::passwordCode);          // 66: mail a code to reset the password
        route("user/fpw_reset", user::passwordReset);        // 67: reset it with the code
        route("user/phone_exist", user::phoneExist);         // 74: a phone number not yet registered
        route("user/register_rule", user::registerRule);     // 103: the registration rules
        route("chat/if_online", user::serviceOnline);        // 127: customer service's status

        // store
        route("home/category_list", store::categoryList);    // 108: the category grid
        route("home/goods_list", store::goodsList);          // 3 GET: a category's goods
        route("home/search_goods", store::searchGoods);      // 20 GET: search
        route("home/goods_info", store::goodsInfo);          // 5 GET: a goods item's detail
        route("home/gift_list", store::giftList);            // 19 GET: its gifts
        route("home/comment", store::comment);              // 61 GET: its evaluations
        route("home/group_list", store::groupList);          // 107 POST: flash sale; 4 GET: group buy
        route("user/push_mix_page", store::pushMixPage);     // 112: the "1 AM" page
        route("user/collect", r -> "list".equals(r.param("action"))   // 13: add or remove a favourite; 54: list them
                ? message.favourites(r) : store.collect(r));
        route("cart/add", store::cartAdd);                   // 6: add to the cart

        // cart, orders, addresses, after-sale
        route("cart/list", order::cartList);                 // 7: the cart
        route("cart/edit", order::cartEdit);                 // 8: a line's quantity
        route("cart/delete", order::cartDelete);             // 9: delete lines
        route("cart/settle", order::cartSettle);             // 11: check out to the order form
        route("order/calculate", order::calculate);          // 12: totals for a way of paying
        route("order/done", order::done);                    // 14: place the order
        route("order/info", order::info);                    // 15: an order (PayActivity)
        route("order/confirm", order::confirm);              // 17: confirm receipt
        route("order/docomment", order::docomment);          // 18: evaluate the goods
        route("order/list", order::list);                    // 60: orders for after-sale
        route("user/order_info", order::orderInfo);          // 119: order counts (personal tab)
        route("order/type_list", order::typeList);           // 120: my orders of a kind
        route("order/remove_order", order::removeOrder);     // 121: delete a finished order
        route("address/list", order::addressList);           // 43
        route("address/add", order::addressAdd);             // 44
        route("address/update", order::addressUpdate);       // 45
        route("address/setDefault", order::addressDefault);  // 46
        route("address/delete", order::addressDelete);       // 47
        route("wxpay/prepay", order::prepay);                // 113: billing stand-in
        route("wxpay/docheck", order::docheck);              // 115: always unpaid
        route("after_sale/after_sale", order::afterSale);    // 123 multipart with photos, 124 without
        route("after_sale/after_sale_list", order::afterSaleList); // 125: my requests
        route("after_sale/after_sale_cancel", order::afterSaleCancel); // 126: withdraw one

        // coins, messages, chat, follows
        route("user/mycoindetail", coin::coinDetail);        // 105: my coin history
        route("exchange/list", coin::exchangeList);          // 48: goods for coins
        route("exchange/info", coin::exchangeInfo);          // 49: one of them
        route("exchange/changing", coin::exchangeChanging);  // 64: exchanging one, to my default address
        route("exchange/submit", coin::exchangeSubmit);      // 65: exchange it
        route("user/message_list", message::messageList);    // 63: my conversations
        route("user/message_content", message::messageContent); // 69: one conversation
        route("user/message_send", message::messageSend);    // 70: send a private message
        route("user/message_delete", message::messageDelete); // 68: delete a conversation
        route("chat/chatreceiver", message::chatReceive);    // 116: say something to customer service
        route("chat/chatrefresh", message::chatRefresh);     // 117: new or older lines of the chat
        route("chat/chat_log", message::chatLog);            // 118: the chat closes
        route("bbs/follow", message::followedThreads);       // 80: threads of the users I follow
        route("user/follow", message::followedUsers);        // 81: the users I follow
        route("user/remove_thread", message::removeThread);  // 109: delete one of my threads
        route("user/forum_notification", message::notices);  // 106: replies to my threads and comments

        // community
        CommunityModule community = new CommunityModule(state);
        route("bbs/index", community::index);                // 76: my and recommended circles
        route("bbs/circle_info", community::circleInfo);     // 79: a circle's threads
        route("user/add_circle", community::join);           // 87
        route("user/cancel_circle", community::leave);       // 88
        route("bbs/signin", community::signin);              // 86: a circle's daily sign-in
        route("bbs/ranking", community::ranking);            // 85: the month's ranking
        route("bbs/rule", community::rules);                 // 84: community rules
        route("user/bbs_rule", community::postRules);        // 99: posting rules
        route("bbs/post", community::post);                  // 90: a thread and its replies
        route("bbs/add", community::add);                    // 83, 82 with photos: a thread or a reply
        route("user/thread", community::userThreads);        // 89: a user's threads
        route("user/report_post", community::reportPost);    // 91
        route("user/report_user", community::reportUser);    // 102
        route("bbs/thread_coin", community::tip);             // 110: tip a thread
        route("bbs/thread_coin_list", community::tippers);   // 111
        route("user/firend", community::profile);            // 92: another user's profile
        route("user/add_follow", community::follow);         // 93
        route("user/cancel_follow", community::unfollow);    // 94
        route("user/add_black", community::black);           // 95
        route("user/cancel_black", community::unblack);      // 96
        route("user/give_gold", community::giveGold);        // 97
        route("user/now_gold", community::nowGold);          // 98
        route("user/gold_list", community::goldList);        // 100: a user's givers
    }

    private void route(String url, Endpoint endpoint) {
        if (routes.put(url, endpoint) != null) {
            throw new IllegalStateException("stubserver: url registered twice: " + url);
        }
    }

    // ---- life cycle ----

    /** Loads seed.json and starts serving on the loopback address; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(State.load(), port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stubserver: cannot listen on port " + port + ": " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base the app puts before "?url=...": http://127.0.0.1:PORT/paopaotang/app/ */
    public String baseUrl() {
        return origin() + APP_PATH;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Prints each call to standard error. */
    public StubServer setLog(boolean on) {
        log = on;
        return this;
    }

    private String origin() {
        return "http://127.0.0.1:" + port();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port).setLog(true);
        System.out.println(s.baseUrl());
    }

    // ---- /paopaotang/app/ ----

    private void handleApp(HttpExchange ex) throws IOException {
        JsonObject envelope;
        String url = "";
        try {
            String method = ex.getRequestMethod();
            if (!"GET".equalsIgnoreCase(method) && !"POST".equalsIgnoreCase(method)) {
                envelope = failure("不支持的请求方式：" + method);
            } else {
                Request r = Request.read(ex, origin());
                url = r.url();
                Endpoint endpoint = routes.get(url);
                if (url.isEmpty()) {
                    envelope = failure("缺少参数：url");
                } else if (endpoint == null) {
                    envelope = failure("未知的接口：" + url);
                } else {
                    Object data;
                    synchronized (state) {
                        r.keepFiles(state);
                        data = endpoint.answer(r);
                    }
                    envelope = success(data);
                }
            }
        } catch (ApiError e) {
            envelope = failure(e.getMessage());
            envelope.addProperty("status", e.status);
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope = failure("服务器内部错误");
        }
        if (log) {
            System.err.println("stubserver: " + ex.getRequestMethod() + " " + url + " -> status "
                    + envelope.get("status") + " " + envelope.get("error_desc").getAsString());
        }
        send(ex, 200, "application/json; charset=utf-8", ENVELOPE.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject success(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("error_desc", data instanceof Said ? ((Said) data).message : "");
        data = data instanceof Said ? ((Said) data).data : data;
        o.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return o;
    }

    private static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("error_desc", message);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    /** An ordered map from key/value pairs, for building answers keyed by the app's model field names. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    // ---- files ----

    private void handleImage(HttpExchange ex) throws IOException {
        byte[] png = Png.forName(lastSegment(ex, IMG_PATH));
        if (png == null) {
            sendText(ex, 404, "没有这张图片");
        } else {
            ex.getResponseHeaders().set("Cache-Control", "max-age=86400");
            send(ex, 200, "image/png", png);
        }
    }

    private void handleUpload(HttpExchange ex) throws IOException {
        State.Upload u;
        synchronized (state) {
            u = state.uploads.get(lastSegment(ex, UPLOAD_PATH));
        }
        if (u == null) {
            sendText(ex, 404, "没有这个文件");
        } else {
            send(ex, 200, u.contentType, u.bytes);
        }
    }

    private void handleDownload(HttpExchange ex) throws IOException {
        State.AppVersion v;
        synchronized (state) {
            v = state.app_version;
        }
        if (v.apk == null || v.apk.isEmpty() || !v.apk.equals(lastSegment(ex, DOWNLOAD_PATH))) {
            sendText(ex, 404, "没有这个安装包");
            return;
        }
        String page = "<html><head><meta charset=\"utf-8\"><title>版本 " + escape(v.new_version) + "</title></head><body>"
                + "<h3>版本 " + escape(v.new_version) + "</h3><p>" + escape(v.version_message).replace("\n", "<br>")
                + "</p><p>测试服务器不提供安装包：" + escape(v.apk) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String lastSegment(HttpExchange ex, String prefix) {
        String path = ex.getRequestURI().getPath();
        return path.startsWith(prefix) ? path.substring(prefix.length()) : "";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void sendText(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
