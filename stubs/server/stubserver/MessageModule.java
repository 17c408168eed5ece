/*
 * stubserver: a stand-in for the app's backend, written for this project (not the real server);
 * its state is in memory, seeded from seed.json.
 * MessageModule.java: what a user keeps, follows and is told: private messages between users
 * (user/message_...), the conversation with customer service (chat/...), whose agent is no person: its
 * side is the greeting and answers the seed holds for it; the users followed and their threads, my
 * threads' deletion, the community's notices of replies to me (on the community's threads and follows),
 * and the list of favourite goods (user/collect, list).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

final class MessageModule {

    /** Conversations in a page of my messages, and messages in a page of one conversation. */
    static final int MESSAGE_PAGE = 20;
    /** Chat lines given at once: the newest on a first look, or those before a line. */
    static final int CHAT_PAGE = 20;

    private final State state;
    /** Threads shown as the community shows them. */
    private final CommunityModule community;

    MessageModule(State state) {
        this.state = state;
        community = new CommunityModule(state);
    }

    // ---- private messages ----

    /** A conversation's id: its two users' ids, the lower first ("10001_10002"). */
    static String conversation(String a, String b) {
        return a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a;
    }

    /** The messages of the conversation that the user still sees, oldest first. */
    private List<State.Message> seen(State.User u, String conversation) {
        List<State.Message> list = new ArrayList<>();
        for (State.Message m : state.messages) {
            if (conversation(m.from, m.to).equals(conversation) && (m.from.equals(u.uid) || m.to.equals(u.uid))
                    && !m.deleted_by.contains(u.uid)) {
                list.add(m);
            }
        }
        return list;
    }

    /** A conversation as MessageObj: the other user, the last message, how many the user has not read. */
    private Map<String, Object> messageObj(State.User u, String conversation, Request r) {
        List<State.Message> list = seen(u, conversation);
        State.Message last = list.get(list.size() - 1);
        State.User other = state.userById(last.from.equals(u.uid) ? last.to : last.from);
        int unread = 0;
        for (State.Message m : list) {
            unread += m.to.equals(u.uid) && !m.read ? 1 : 0;
        }
        return obj("message_id", conversation, "user_id", other.uid, "nickname", other.nickname,
                "user_photo", r.site(other.user_photo), "sex", other.sex, "message_time", last.time,
                "message_latest", last.content, "mesu_unread", unread);
    }

    /** InfCode 63, url=user/message_list (sid, type, page): my conversations, the latest first, as MessageObj. */
    Object messageList(Request r) {
        State.User u = state.user(r);
        List<String> conversations = new ArrayList<>();
        for (int i = state.messages.size() - 1; i >= 0; i--) {
            State.Message m = state.messages.get(i);
            String c = conversation(m.from, m.to);
            if ((m.from.equals(u.uid) || m.to.equals(u.uid)) && !m.deleted_by.contains(u.uid) && !conversations.contains(c)) {
                conversations.add(c);
            }
        }
        int from = Math.max(0, r.intParam("page", 1) - 1) * MESSAGE_PAGE;
        List<Object> rows = new ArrayList<>();
        for (int i = from; i < Math.min(from + MESSAGE_PAGE, conversations.size()); i++) {
            rows.add(messageObj(u, conversations.get(i), r));
        }
        return rows;
    }

    /**
     * InfCode 69, url=user/message_content (sid, message_id, type, page): a page of a conversation as MsgboxListObj,
     * oldest first: page 1 the newest messages, page 2 those before them... Reading marks the user's messages read;
     * a message's time shows (mesc_display "1") when it came more than five minutes after the one before.
     */
    Object messageContent(Request r) {
        State.User u = state.user(r);
        List<State.Message> list = seen(u, r.require("message_id"));
        int to = list.size() - Math.max(0, r.intParam("page", 1) - 1) * MESSAGE_PAGE;
        List<Object> rows = new ArrayList<>();
        for (int i = Math.max(0, to - MESSAGE_PAGE); i < to; i++) {
            State.Message m = list.get(i);
            m.read |= m.to.equals(u.uid);
            boolean apart = i == 0 || seconds(m.time) - seconds(list.get(i - 1).time) > 300;
            rows.add(obj("mesc_id", String.valueOf(state.messages.indexOf(m) + 1), "mesc_content", m.content,
                    "mesc_display", apart ? "1" : "0", "mesc_time", m.time, "mesc_user", m.from,
                    "user_photo", r.site(state.userById(m.from).user_photo)));
        }
        return rows;
    }

    /**
     * InfCode 70, url=user/message_send (sid, to_user, content): sends a message; answers the conversation (MessageObj).
     * An empty content (a thread's 私信) sends nothing and answers the conversation with that user, new or not.
     */
    Object messageSend(Request r) {
        State.User u = state.user(r);
        State.User to = state.userById(r.require("to_user"));
        if (to == null || to == u) {
            throw ApiError.invalid("to_user");
        }
        String conversation = conversation(u.uid, to.uid);
        if (r.param("content", "").isEmpty()) {
            return seen(u, conversation).isEmpty() ? obj("message_id", conversation, "user_id", to.uid, "nickname", to.nickname)
                    : messageObj(u, conversation, r);
        }
        State.Message m = new State.Message();
        m.from = u.uid;
        m.to = to.uid;
        m.content = r.require("content");
        m.time = State.now();
        state.messages.add(m);
        return messageObj(u, conversation, r);
    }

    /** InfCode 68, url=user/message_delete (mesu_id, sid): takes a conversation off the user's list (the other user keeps it). */
    Object messageDelete(Request r) {
        State.User u = state.user(r);
        List<State.Message> list = seen(u, r.require("mesu_id"));
        if (list.isEmpty()) {
            throw new ApiError("会话不存在");
        }
        for (State.Message m : list) {
            m.deleted_by.add(u.uid);
        }
        return new StubServer.Said("删除成功", "");
    }

    // ---- customer service ----

    /** The user's conversation with customer service, which the agent opens with its greeting. */
    private List<State.ChatLine> chat(Request r) {
        State.User u = state.userById(r.require("user_id"));
        if (u == null) {
            throw ApiError.invalid("user_id");
        }
        if (u.chat.isEmpty()) {
            for (String line : state.service_greeting) {
                say(u.chat, line, "0");
            }
        }
        return u.chat;
    }

    private static void say(List<State.ChatLine> chat, String content, String ifself) {
        State.ChatLine line = new State.ChatLine();
        line.content = content;
        line.time = State.now();
        line.ifself = ifself;
        chat.add(line);
    }

    /**
     * InfCode 116, url=chat/chatreceiver (user_id, content, nickname): the user's line, which the agent answers; the
     * line's time is error_desc ("yyyy-MM-dd HH:mm:ss"), its linenum the data.
     */
    Object chatReceive(Request r) {
        List<State.ChatLine> chat = chat(r);
        String content = r.require("content");
        say(chat, content, "1");
        State.ChatLine said = chat.get(chat.size() - 1);
        int line = chat.size();
        say(chat, answer(content), "0");
        return new StubServer.Said(said.time, String.valueOf(line));
    }

    /** The agent's answer: its seeded reply to the line while it is at its desk, else its note for the absent. */
    private String answer(String content) {
        if (!"1".equals(state.service().data)) {
            return state.service_absent;
        }
        for (State.Reply reply : state.service_replies) {
            if (content.contains(reply.keyword)) {
                return reply.reply;
            }
        }
        return state.service_absent;
    }

    /**
     * InfCode 117, url=chat/chatrefresh (user_id, linenum, page) as ChattingObj {content, time, linenum, ifself,
     * sys_image}: with page "0" the lines after linenum (the newest CHAT_PAGE when linenum is 0); with another page
     * the CHAT_PAGE lines before linenum, error_desc "pagesuccess". Nothing to give: error_desc "nodata". A line's
     * time starts with "hidden" when it came within a minute of the line before.
     */
    Object chatRefresh(Request r) {
        List<State.ChatLine> chat = chat(r);
        int linenum = r.intParam("linenum", 0);
        boolean older = r.intParam("page", 0) > 0;
        int from = older ? Math.max(0, linenum - 1 - CHAT_PAGE) : linenum > 0 ? linenum : Math.max(0, chat.size() - CHAT_PAGE);
        int to = older ? Math.max(0, Math.min(linenum - 1, chat.size())) : chat.size();
        List<Object> rows = new ArrayList<>();
        for (int i = from; i < to; i++) {
            State.ChatLine line = chat.get(i);
            boolean close = i > 0 && seconds(line.time) - seconds(chat.get(i - 1).time) <= 60;
            rows.add(obj("content", line.content, "time", (close ? "hidden" : "") + line.time, "linenum", String.valueOf(i + 1),
                    "ifself", line.ifself, "sys_image", "1".equals(line.ifself) ? "" : r.site(state.service_photo)));
        }
        return new StubServer.Said(rows.isEmpty() ? "nodata" : older ? "pagesuccess" : "", rows);
    }

    /** InfCode 118, url=chat/chat_log (user_id), sent as the chat closes: the user has seen its lines; how many they are. */
    Object chatLog(Request r) {
        List<State.ChatLine> chat = chat(r);
        state.userById(r.require("user_id")).chat_read = chat.size();
        return String.valueOf(chat.size());
    }

    private static long seconds(String time) {
        return java.time.LocalDateTime.parse(time.replace(' ', 'T')).toEpochSecond(java.time.ZoneOffset.UTC);
    }

    // ---- favourites ----

    /**
     * InfCode 54, url=user/collect (sid, action "list", page): my favourite goods, the latest first, as FavoritesObj
     * {goods_id, name, image_url, shop_price, market_price, is_zeng, is_down}; a page past the end is empty.
     */
    Object favourites(Request r) {
        State.User u = state.user(r);
        List<Object> rows = new ArrayList<>();
        for (int i = u.favourites.size() - 1; i >= 0; i--) {
            State.Goods g = state.goods(u.favourites.get(i));
            rows.add(obj("goods_id", g.goods_id, "name", g.goods_name, "image_url", r.img(g.img), "shop_price", g.price,
                    "market_price", g.market_price, "is_zeng", g.is_zeng, "is_down", g.is_down));
        }
        return CoinModule.page(rows, r.intParam("page", 1));
    }

    // ---- follows, my threads, notices ----

    /** InfCode 81, url=user/follow (sid, page): the users I follow, the latest first, as LianXiRenObj. */
    Object followedUsers(Request r) {
        State.User u = state.user(r);
        List<Object> rows = new ArrayList<>();
        for (int i = u.follows.size() - 1; i >= 0; i--) {
            State.User f = state.userById(u.follows.get(i));
            rows.add(obj("user_id", f.uid, "nickname", f.nickname, "user_photo", f.user_photo.isEmpty() ? "" : r.site(f.user_photo)));
        }
        return CoinModule.page(rows, r.intParam("page", 1));
    }

    /** InfCode 80, url=bbs/follow (sid, page): the threads of the users I follow, the newest first, as CircleDetailListItemObj. */
    Object followedThreads(Request r) {
        State.User u = state.user(r);
        if (r.intParam("page", 1) <= 1) {
            u.follows_read = System.currentTimeMillis() / 1000;
        }
        List<State.Topic> threads = new ArrayList<>();
        for (State.Topic t : state.topics) {
            if (u.follows.contains(t.user_id)) {
                threads.add(t);
            }
        }
        threads.sort((a, b) -> Long.compare(b.addtime, a.addtime));
        List<Object> rows = new ArrayList<>();
        for (State.Topic t : threads) {
            rows.add(community.topicObj(t, u, r));
        }
        return CoinModule.page(rows, r.intParam("page", 1));
    }

    /** InfCode 109, url=user/remove_thread (tid): deletes the thread and its replies. */
    Object removeThread(Request r) {
        String tid = r.require("tid");
        if (!state.topics.removeIf(t -> t.tid.equals(tid))) {
            throw new ApiError("帖子不存在或已被删除");
        }
        return new StubServer.Said("删除成功", "");
    }

    /**
     * InfCode 106, url=user/forum_notification (uid, page): the replies to the user's threads and comments by others,
     * the newest first, as ForumNoteObj: the reply (message, Base64) and what it answered (my_message: the thread's
     * subject, or with pup the comment quoted), who wrote it and when, and where it stands: tid, fid, its floor on its
     * page of the thread (porder, from 0) and that page.
     */
    Object notices(Request r) {
        State.User u = state.userById(r.require("uid"));
        if (u == null) {
            throw ApiError.invalid("uid");
        }
        List<Object[]> found = replies(state, u);
        if (r.intParam("page", 1) <= 1) {
            u.notices_read = System.currentTimeMillis() / 1000;
        }
        List<Object> rows = new ArrayList<>();
        for (Object[] f : found) {
            State.Topic t = (State.Topic) f[0];
            State.Post p = (State.Post) f[1];
            State.Post quoted = (State.Post) f[3];
            int floor = (Integer) f[2];
            State.User by = state.userById(p.user_id);
            State.Circle c = null;
            for (State.Circle x : state.circles) {
                c = x.fid.equals(t.fid) ? x : c;
            }
            rows.add(obj("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(p.addtime * 1000)),
                    "message", b64(p.message), "my_message", b64(quoted == null ? t.subject : quoted.message),
                    "user_id", by.uid, "nickname", by.nickname, "user_photo", by.user_photo.isEmpty() ? "" : r.site(by.user_photo),
                    "if_read", 0, "forum_name", c.name, "is_join", String.valueOf(c.members.contains(u.uid)),
                    "porder", floor % CommunityModule.PAGE, "pid", Integer.parseInt(p.pid), "tid", Integer.parseInt(t.tid),
                    "fid", Integer.parseInt(t.fid), "pup", quoted == null ? 0 : Integer.parseInt(quoted.pid),
                    "reply_num", t.posts.size(), "page", floor / CommunityModule.PAGE + 1));
        }
        return CoinModule.page(rows, r.intParam("page", 1));
    }

    /** The replies by others to the user's threads and comments, the newest first: {thread, reply, floor, comment or null}. */
    private static List<Object[]> replies(State state, State.User u) {
        List<Object[]> found = new ArrayList<>();
        for (State.Topic t : state.topics) {
            for (int i = 0; i < t.posts.size(); i++) {
                State.Post p = t.posts.get(i);
                State.Post quoted = quoted(t, p.pup);
                boolean mine = quoted != null && quoted.user_id.equals(u.uid);
                if (!p.user_id.equals(u.uid) && (mine || t.user_id.equals(u.uid))) {
                    found.add(new Object[] {t, p, i, mine ? quoted : null});
                }
            }
        }
        found.sort((a, b) -> Long.compare(((State.Post) b[1]).addtime, ((State.Post) a[1]).addtime));
        return found;
    }

    /**
     * The marks of the personal tab (UserObj): message_red 1 with a private message unread, if_reply_unread 0 with a
     * notice not yet listed and latest_msg_photo its writer's picture, if_new_follow_thread "1" with a thread of a
     * followed user not yet listed, if_new_chatting "yes" with an agent's line after the chat last closed.
     */
    static Map<String, Object> marks(State state, State.User u, Request r) {
        int unread = 0;
        for (State.Message m : state.messages) {
            unread += m.to.equals(u.uid) && !m.read && !m.deleted_by.contains(u.uid) ? 1 : 0;
        }
        List<Object[]> replies = replies(state, u);
        State.User latest = replies.isEmpty() ? null : state.userById(((State.Post) replies.get(0)[1]).user_id);
        boolean newReply = !replies.isEmpty() && ((State.Post) replies.get(0)[1]).addtime > u.notices_read;
        boolean newThread = false;
        for (State.Topic t : state.topics) {
            newThread |= u.follows.contains(t.user_id) && t.addtime > u.follows_read;
        }
        boolean newLine = false;
        for (int i = u.chat_read; i < u.chat.size(); i++) {
            newLine |= "0".equals(u.chat.get(i).ifself);
        }
        return obj("message_red", unread > 0 ? 1 : 0, "if_reply_unread", newReply ? 0 : 1,
                "latest_msg_photo", latest == null || latest.user_photo.isEmpty() ? "" : r.site(latest.user_photo),
                "if_new_follow_thread", newThread ? "1" : "0", "if_new_chatting", newLine ? "yes" : "no");
    }

    private static State.Post quoted(State.Topic t, String pid) {
        for (State.Post p : t.posts) {
            if (!pid.isEmpty() && p.pid.equals(pid)) {
                return p;
            }
        }
        return null;
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
