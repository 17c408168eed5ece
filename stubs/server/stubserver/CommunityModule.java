/*
 * stubserver: a stand-in for the app's backend, written for this project (not the real server);
 * its state is in memory, seeded from seed.json.
 * CommunityModule.java: the community's urls: circles, their threads and replies, joins, sign-ins
 * and the month's ranking, tips, profiles of other users with follows, blacklists, reports and
 * gifts of coins. Thread subjects and messages are kept as plain text and travel Base64-encoded.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static stubserver.StubServer.obj;

final class CommunityModule {

    static final int PAGE = 10;
    /** Points (and experience) a sign-in, a thread and a reply earn; threads and replies only so often a day. */
    static final int SIGNIN_POINTS = 2, THREAD_POINTS = 3, THREADS_A_DAY = 3, REPLY_POINTS = 1, REPLIES_A_DAY = 5;
    /** Coins a circle's daily claim gives, and coins a tip moves from the tipper to the thread's author. */
    static final int CLAIM_COINS = 3, TIP_COINS = 2;
    private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.png$");

    private final State state;

    CommunityModule(State state) {
        this.state = state;
        // seeded threads and replies are dated from the start (once) and earned their points then
        for (State.Topic t : state.topics) {
            if (t.addtime == 0) {
                t.addtime = now() - t.ago * 60;
                contribute(t.user_id, t.fid, "thread", THREAD_POINTS, t.addtime);
                sized(t.photos);
                for (State.Post p : t.posts) {
                    p.addtime = now() - p.ago * 60;
                    contribute(p.user_id, t.fid, "reply", REPLY_POINTS, p.addtime);
                    sized(p.photos);
                }
            }
        }
    }

    /** Seeded pictures take their size from their names (_WxH.png). */
    private static void sized(List<State.Photo> photos) {
        for (State.Photo p : photos) {
            Matcher m = SIZE.matcher(p.url);
            if (p.width == 0 && m.find()) {
                p.width = Integer.parseInt(m.group(1));
                p.height = Integer.parseInt(m.group(2));
            }
        }
    }

    // ---- circles ----

    /** InfCode 76, url=bbs/index (user_id, "0" for a guest): FriendCircle: my_circle (joined; none for a guest), re_circle (the others). */
    Object index(Request r) {
        State.User u = state.userById(r.param("user_id", ""));
        List<Object> mine = new ArrayList<>();
        List<Object> others = new ArrayList<>();
        for (State.Circle c : state.circles) {
            (joined(u, c) ? mine : others).add(circleObj(c, u, r));
        }
        return obj("lunbo", new ArrayList<>(), "my_circle", u == null ? null : mine, "re_circle", others);
    }

    /**
     * InfCode 79, url=bbs/circle_info (fid, user_id, order_type all/new/hot, page, tag_id): CircleDetail: the
     * circle, a page of its threads (pinned ones apart, in post_ding), its tags.
     */
    Object circleInfo(Request r) {
        State.Circle c = circle(r.require("fid"));
        State.User u = state.userById(r.param("user_id", ""));
        String tag = r.param("tag_id", "");
        List<State.Topic> list = new ArrayList<>();
        List<Object> pinned = new ArrayList<>();
        for (State.Topic t : state.topics) {
            if (t.fid.equals(c.fid) && t.ding) {
                pinned.add(obj("tid", t.tid, "subject", b64(t.subject)));
            } else if (t.fid.equals(c.fid) && (tag.isEmpty() || t.tag_ids.contains(tag))) {
                list.add(t);
            }
        }
        String order = r.param("order_type", "all");
        Comparator<State.Topic> latest = Comparator.comparingLong(CommunityModule::lastActive);
        list.sort("new".equals(order) ? Comparator.comparingLong((State.Topic t) -> t.addtime).reversed()
                : "hot".equals(order) ? Comparator.comparingInt((State.Topic t) -> t.posts.size()).thenComparing(latest).reversed()
                : latest.reversed());
        List<Object> rows = new ArrayList<>();
        for (State.Topic t : page(list, r)) {
            rows.add(topicObj(t, u, r));
        }
        return obj("circle_info", circleObj(c, u, r), "post_list", rows, "post_ding", pinned,
                "page_size", String.valueOf(PAGE), "tag_list", c.tags);
    }

    /** InfCode 87, url=user/add_circle (sid, fid): joins the circle. */
    Object join(Request r) {
        State.User u = state.user(r);
        State.Circle c = circle(r.require("fid"));
        if (!c.members.contains(u.uid)) {
            c.members.add(u.uid);
        }
        return obj(); // the app reads an object and uses none of it
    }

    /** InfCode 88, url=user/cancel_circle (sid, fid): leaves the circle. */
    Object leave(Request r) {
        State.User u = state.user(r);
        circle(r.require("fid")).members.remove(u.uid);
        return obj(); // the app reads an object and uses none of it
    }

    /** InfCode 86, url=bbs/signin (sid, fid): the day's sign-in in a circle; error_desc is the points earned, or "NLV" at a new level. */
    Object signin(Request r) {
        State.User u = state.user(r);
        State.Circle c = member(u, r);
        if (today(u, c, "rule_signin") > 0) {
            throw new ApiError("今天已经签到过了");
        }
        return new StubServer.Said(earn(u, c.fid, "rule_signin", SIGNIN_POINTS), null);
    }

    /** InfCode 71 with fid and rule_code "0" (url=user/get_integral, sid): the circle's coins, once a day; GetJingBiObj. */
    Object claimCoins(Request r) {
        State.User u = state.user(r);
        State.Circle c = member(u, r);
        if (today(u, c, "coin") > 0) {
            throw new ApiError("今天已经领取过了");
        }
        contribute(u.uid, c.fid, "coin", 0, now());
        String rankUp = state.addCoins(u, CLAIM_COINS, "circle_coin");
        return obj("rank_up", rankUp, "gold_num", String.valueOf(CLAIM_COINS), "pay_points", String.valueOf(u.pay_points));
    }

    /**
     * InfCode 85, url=bbs/ranking (fid, user_id): CircleTopObj: the members ranked by this month's points (ranking)
     * and the user's own standing (my_info); up_down compares with the ranking before today.
     */
    Object ranking(Request r) {
        State.Circle c = circle(r.require("fid"));
        State.User me = state.userById(r.param("user_id", ""));
        List<String> now = ranked(c, false);
        List<String> before = ranked(c, true);
        List<Object> list = new ArrayList<>();
        Object mine = me == null ? null : rankObj(me, c, now, before, r);
        for (String uid : now) {
            list.add(rankObj(state.userById(uid), c, now, before, r));
        }
        return obj("my_info", mine, "ranking", list);
    }

    private Map<String, Object> rankObj(State.User u, State.Circle c, List<String> now, List<String> before, Request r) {
        int rank = now.indexOf(u.uid);
        int points = points(u.uid, c, false);
        int above = rank > 0 ? points(now.get(rank - 1), c, false) : rank < 0 && !now.isEmpty() ? points(now.get(now.size() - 1), c, false) : points;
        int was = before.indexOf(u.uid);
        String upDown = rank < 0 || rank == was ? "" : was < 0 || rank < was ? "up" : "down";
        String level = String.valueOf(state.level(u));
        return obj("user_id", u.uid, "nickname", u.nickname, "user_photo", photo(u, r), "sex", u.sex,
                "rank", rank < 0 ? "" : String.valueOf(rank + 1), "rank_name", "2".equals(u.user_rank) ? "高级会员" : "普通会员",
                "level", level, "exp_rank", level, "gold_num", String.valueOf(points),
                "distance", String.valueOf(Math.max(0, above - points)), "up_down", upDown);
    }

    /** Uids with points in the circle this month, most first; `beforeToday` leaves today's points out. */
    private List<String> ranked(State.Circle c, boolean beforeToday) {
        List<String> uids = new ArrayList<>();
        for (State.Contribution k : state.contributions) {
            if (k.fid.equals(c.fid) && k.points > 0 && !uids.contains(k.uid) && points(k.uid, c, beforeToday) > 0) {
                uids.add(k.uid);
            }
        }
        uids.sort(Comparator.comparingInt((String uid) -> points(uid, c, beforeToday)).reversed());
        return uids;
    }

    private int points(String uid, State.Circle c, boolean beforeToday) {
        String month = State.now().substring(0, 7);
        String today = State.now().substring(0, 10);
        int sum = 0;
        for (State.Contribution k : state.contributions) {
            boolean counted = k.uid.equals(uid) && k.fid.equals(c.fid) && k.time.startsWith(month);
            sum += counted && !(beforeToday && k.time.startsWith(today)) ? k.points : 0;
        }
        return sum;
    }

    /** InfCode 84, url=bbs/rule: CircleRuleObj with the community rules. */
    Object rules(Request r) {
        return obj("content", state.bbs_rule);
    }

    /** InfCode 99, url=user/bbs_rule: CircleRuleObj with the posting rules. */
    Object postRules(Request r) {
        return obj("content", state.post_rule);
    }

    // ---- threads ----

    /**
     * InfCode 90, url=bbs/post (tid, user_id, page, search_order all/myself/new/picture): OtherCenterObj: the thread
     * (thread_info), a page of its replies (post_info), whether the user is in its circle.
     */
    Object post(Request r) {
        State.Topic t = topic(r.require("tid"));
        State.User u = state.userById(r.param("user_id", ""));
        String order = r.param("search_order", "all");
        List<State.Post> posts = new ArrayList<>();
        for (State.Post p : t.posts) {
            if ("myself".equals(order) ? p.user_id.equals(t.user_id) : !"picture".equals(order) || !p.photos.isEmpty()) {
                posts.add("new".equals(order) ? 0 : posts.size(), p);
            }
        }
        List<Object> replies = new ArrayList<>();
        for (State.Post p : page(posts, r)) {
            Map<String, Object> o = postObj(p, r);
            State.Post quoted = post(t, p.pup);
            List<Object> quote = new ArrayList<>();
            if (quoted != null) {
                quote.add(postObj(quoted, r));
            }
            o.put("sub_post", quote);
            replies.add(o);
        }
        return obj("thread_info", topicObj(t, u, r), "post_info", replies,
                "is_join", String.valueOf(joined(u, circle(t.fid))), "page_size", String.valueOf(PAGE));
    }

    /**
     * InfCode 83, or 82 with photos0..N (url=bbs/add, sid): with tid a reply (message, pup: the reply quoted), whose
     * error_desc is the reward ("N分", "分" once the day's replies earn nothing, "NLV" at a new level); else a thread
     * in fid (subject, message, tag_ids "3,7", sex_chose), which earns points and the task's coins.
     */
    Object add(Request r) {
        State.User u = state.user(r);
        String message = text(r, "message");
        List<State.Photo> photos = photos(r);
        String tid = r.param("tid", "");
        if (!tid.isEmpty()) {
            State.Topic t = topic(tid);
            State.Circle c = circle(t.fid);
            if (!joined(u, c)) {
                throw new ApiError("请先加入该圈子");
            }
            if (!u.uid.equals(t.user_id) && (t.sex_chose == 1 && "0".equals(u.sex) || t.sex_chose == 2 && "1".equals(u.sex))) {
                throw new ApiError(t.sex_chose == 1 ? "抱歉，该主贴仅限男生回复哦~~" : "抱歉，该主贴仅限女生回复哦~~");
            }
            State.Post p = new State.Post();
            int last = 0;
            for (State.Topic x : state.topics) {
                for (State.Post y : x.posts) {
                    last = Math.max(last, Integer.parseInt(y.pid));
                }
            }
            p.pid = String.valueOf(last + 1);
            p.user_id = u.uid;
            p.message = message;
            p.pup = r.param("pup", "");
            if (!p.pup.isEmpty() && post(t, p.pup) == null) {
                throw ApiError.invalid("pup");
            }
            p.addtime = now();
            p.photos = photos;
            t.posts.add(p);
            String reward = earn(u, c.fid, "reply", today(u, c, "reply") < REPLIES_A_DAY ? REPLY_POINTS : 0);
            return new StubServer.Said(reward.endsWith("LV") ? reward : reward + "分", null);
        }
        State.Circle c = member(u, r);
        State.Topic t = new State.Topic();
        t.tid = String.valueOf(state.topics.stream().mapToInt(x -> Integer.parseInt(x.tid)).max().orElse(0) + 1);
        t.fid = c.fid;
        t.user_id = u.uid;
        t.subject = text(r, "subject");
        t.message = message;
        for (String id : r.param("tag_ids", "").split(",")) {
            String tag = id.trim();
            if (!tag.isEmpty() && c.tags.stream().noneMatch(g -> g.tag_id.equals(tag))) {
                throw ApiError.invalid("tag_ids");
            }
            if (!tag.isEmpty()) {
                t.tag_ids.add(tag);
            }
        }
        t.sex_chose = Math.max(0, Math.min(2, r.intParam("sex_chose", 0)));
        t.addtime = now();
        t.photos = photos;
        state.topics.add(t);
        earn(u, c.fid, "thread", today(u, c, "thread") < THREADS_A_DAY ? THREAD_POINTS : 0);
        state.award(u, "publish_thread");
        return "";
    }

    /** InfCode 89, url=user/thread (user_id, page; sid, the viewer): MyTopicObj: the user's threads, newest first. */
    Object userThreads(Request r) {
        State.User u = user(r.require("user_id"));
        State.User viewer = state.sessions.containsKey(r.param("sid", "")) ? state.user(r) : null;
        List<State.Topic> list = new ArrayList<>();
        for (State.Topic t : state.topics) {
            if (t.user_id.equals(u.uid)) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparingLong((State.Topic t) -> t.addtime).reversed());
        List<Object> rows = new ArrayList<>();
        for (State.Topic t : page(list, r)) {
            rows.add(topicObj(t, viewer, r));
        }
        return obj("post_list", rows, "user_info", obj("user_id", u.uid, "nickname", u.nickname, "user_photo", photo(u, r),
                "sex", u.sex, "level", String.valueOf(state.level(u))));
    }

    /** InfCode 91, url=user/report_post (sid, tid). */
    Object reportPost(Request r) {
        return report(state.user(r), topic(r.require("tid")).tid, "");
    }

    /** InfCode 102, url=user/report_user (sid, rp_user_id). */
    Object reportUser(Request r) {
        return report(state.user(r), "", user(r.require("rp_user_id")).uid);
    }

    private Object report(State.User u, String tid, String uid) {
        State.Report k = new State.Report();
        k.uid = u.uid;
        k.tid = tid;
        k.user_id = uid;
        k.time = State.now();
        state.reports.add(k);
        return obj(); // the app reads an object and uses none of it
    }

    /** InfCode 110, url=bbs/thread_coin (user_id, tid): the user gives the author TIP_COINS coins; error_desc "打赏成功". */
    Object tip(Request r) {
        State.User u = user(r.require("user_id"));
        State.Topic t = topic(r.require("tid"));
        if (u.uid.equals(t.user_id)) {
            throw new ApiError("不能打赏自己的帖子哦");
        }
        if (state.gifts.stream().anyMatch(g -> g.from.equals(u.uid) && g.tid.equals(t.tid))) {
            throw new ApiError("您已经打赏过这个帖子了");
        }
        if (u.pay_points < TIP_COINS) {
            throw new ApiError("金币不足");
        }
        give(u, user(t.user_id), TIP_COINS, t.tid);
        return new StubServer.Said("打赏成功", null);
    }

    /** InfCode 111, url=bbs/thread_coin_list (tid): the tippers (ThreadCoinUserObj), first first; null when none. */
    Object tippers(Request r) {
        State.Topic t = topic(r.require("tid"));
        List<Object> list = new ArrayList<>();
        for (State.Gift g : state.gifts) {
            if (g.tid.equals(t.tid)) {
                State.User u = state.userById(g.from);
                list.add(obj("user_id", u.uid, "nickname", u.nickname, "user_photo", photo(u, r)));
            }
        }
        return list.isEmpty() ? null : list;
    }

    // ---- other users ----

    /** InfCode 92, url=user/firend (user_id, my_user_id): TaInfoObj: the profile as the viewer sees it and its first givers. */
    Object profile(Request r) {
        State.User u = user(r.require("user_id"));
        State.User me = state.userById(r.param("my_user_id", ""));
        List<Object> givers = givers(u, r);
        List<Object> hobbies = new ArrayList<>();
        for (State.Region h : state.hobbies) {
            if (u.hobby.contains(h.id)) {
                hobbies.add(obj("id", h.id, "name", h.name));
            }
        }
        Map<String, Object> info = obj("user_id", u.uid, "nickname", u.nickname, "user_photo", photo(u, r), "sex", u.sex,
                "age", u.age, "constellation", u.constellation, "hobby", hobbies, "user_rank", u.user_rank,
                "is_follow", String.valueOf(me != null && me.follows.contains(u.uid)),
                "is_black", String.valueOf(me != null && me.blacklist.contains(u.uid)));
        return obj("user_info", info, "gold_list", givers.subList(0, Math.min(8, givers.size())));
    }

    /** InfCodes 93/94 (url=user/add_follow, user/cancel_follow) and 95/96 (user/add_black, user/cancel_black): sid, user_id. */
    Object follow(Request r) {
        return mark(r, state.user(r).follows, true);
    }

    Object unfollow(Request r) {
        return mark(r, state.user(r).follows, false);
    }

    Object black(Request r) {
        return mark(r, state.user(r).blacklist, true);
    }

    Object unblack(Request r) {
        return mark(r, state.user(r).blacklist, false);
    }

    private Object mark(Request r, List<String> list, boolean add) {
        State.User other = user(r.require("user_id"));
        if (other == state.user(r)) {
            throw new ApiError("不能对自己这样做哦");
        }
        list.remove(other.uid);
        if (add) {
            list.add(other.uid);
        }
        return obj(); // the app reads an object and uses none of it
    }

    /**
     * InfCode 97, url=user/give_gold (sid, user_id, gold_num, content): gives the user coins. The note (content) would
     * reach the user as a private message, which this stand-in does not hold yet.
     */
    Object giveGold(Request r) {
        State.User u = state.user(r);
        State.User to = user(r.require("user_id"));
        int num = r.intParam("gold_num", 0);
        r.require("content");
        if (num <= 0) {
            throw ApiError.invalid("gold_num");
        }
        if (to == u) {
            throw new ApiError("不能给自己赠送金币");
        }
        if (num > u.pay_points) {
            throw new ApiError("金币不足");
        }
        give(u, to, num, "");
        return obj(); // the app reads an object and uses none of it
    }

    /** InfCode 98, url=user/now_gold (sid): CircleRuleObj with the user's coins. */
    Object nowGold(Request r) {
        return obj("pay_points", String.valueOf(state.user(r).pay_points));
    }

    /** InfCode 100, url=user/gold_list (user_id, page): SendJingBiObj: a page of the user's givers, most coins first. */
    Object goldList(Request r) {
        return obj("gold_list", page(givers(user(r.require("user_id")), r), r));
    }

    private void give(State.User from, State.User to, int num, String tid) {
        state.addCoins(from, -num, tid.isEmpty() ? "give_gold" : "thread_coin");
        state.addCoins(to, num, tid.isEmpty() ? "give_gold" : "thread_coin");
        State.Gift g = new State.Gift();
        g.from = from.uid;
        g.to = to.uid;
        g.num = num;
        g.tid = tid;
        g.time = State.now();
        state.gifts.add(g);
    }

    /** Everyone who gave the user coins (gifts and tips), as JingBiObj, most coins first. */
    private List<Object> givers(State.User u, Request r) {
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (State.Gift g : state.gifts) {
            if (g.to.equals(u.uid)) {
                sums.merge(g.from, g.num, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> most = new ArrayList<>(sums.entrySet());
        most.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : most) {
            State.User giver = state.userById(e.getKey());
            list.add(obj("user_id", giver.uid, "nickname", giver.nickname, "user_photo", photo(giver, r),
                    "fg_num", String.valueOf(e.getValue())));
        }
        return list;
    }

    // ---- answers ----

    private Map<String, Object> circleObj(State.Circle c, State.User u, Request r) {
        return obj("fid", c.fid, "name", c.name, "description", c.description, "icon", r.img(c.icon),
                "is_join", String.valueOf(joined(u, c)), "is_signin", String.valueOf(u != null && today(u, c, "rule_signin") > 0),
                "if_thread_thumb", c.if_thread_thumb);
    }

    /** A thread as CircleDetailListItemObj (a circle's row, a thread's head, a user's thread). */
    Map<String, Object> topicObj(State.Topic t, State.User viewer, Request r) {
        State.User a = state.userById(t.user_id);
        State.Circle c = circle(t.fid);
        long day = 24 * 3600;
        return obj("tid", t.tid, "fid", t.fid, "forum_name", c.name, "is_join", String.valueOf(joined(viewer, c)),
                "subject", b64(t.subject), "message", b64(t.message), "reply_num", String.valueOf(t.posts.size()),
                "user_id", a.uid, "nickname", a.nickname, "user_photo", photo(a, r), "sex", a.sex, "sex_chose", t.sex_chose,
                "user_rank", a.user_rank, "exp_rank", String.valueOf(state.level(a)), "addtime", String.valueOf(t.addtime),
                "replyTime", format(lastActive(t), "MM-dd HH:mm"), "is_hot", t.posts.size() >= 5 ? "1" : "0",
                "is_jing", t.jing ? "1" : "0", "is_new", now() - t.addtime < day ? "1" : "0",
                "is_pic", t.photos.isEmpty() ? "0" : "1", "attachment", attachments(t.photos, r));
    }

    /** A reply as CircleDetailListItemObj / TieCommentObj. */
    private Map<String, Object> postObj(State.Post p, Request r) {
        State.User a = state.userById(p.user_id);
        return obj("pid", p.pid, "user_id", a.uid, "nickname", a.nickname, "user_photo", photo(a, r), "sex", a.sex,
                "user_rank", a.user_rank, "exp_rank", String.valueOf(state.level(a)), "message", b64(p.message),
                "addtime", format(p.addtime, "yyyy-MM-dd HH:mm"), "attachment", attachments(p.photos, r));
    }

    private static List<Object> attachments(List<State.Photo> photos, Request r) {
        List<Object> list = new ArrayList<>();
        for (State.Photo p : photos) {
            list.add(obj("url", r.site(p.url), "width", String.valueOf(p.width), "height", String.valueOf(p.height)));
        }
        return list;
    }

    // ---- rules ----

    /** Gives points in the circle and as much experience; "NLV" when the user reached level N, else the points ("" for none). */
    private String earn(State.User u, String fid, String code, int points) {
        int level = state.level(u);
        u.exp += points;
        contribute(u.uid, fid, code, points, now());
        return state.level(u) > level ? state.level(u) + "LV" : points > 0 ? String.valueOf(points) : "";
    }

    private void contribute(String uid, String fid, String code, int points, long time) {
        State.Contribution k = new State.Contribution();
        k.uid = uid;
        k.fid = fid;
        k.code = code;
        k.points = points;
        k.time = format(time, "yyyy-MM-dd HH:mm:ss");
        state.contributions.add(k);
    }

    /** How often the user did this in the circle today. */
    private int today(State.User u, State.Circle c, String code) {
        String today = State.now().substring(0, 10);
        int n = 0;
        for (State.Contribution k : state.contributions) {
            n += k.uid.equals(u.uid) && k.fid.equals(c.fid) && k.code.equals(code) && k.time.startsWith(today) ? 1 : 0;
        }
        return n;
    }

    private static boolean joined(State.User u, State.Circle c) {
        return u != null && c.members.contains(u.uid);
    }

    /** The circle of the request's fid, which the user must have joined. */
    private State.Circle member(State.User u, Request r) {
        State.Circle c = circle(r.require("fid"));
        if (!joined(u, c)) {
            throw new ApiError("请先加入该圈子");
        }
        return c;
    }

    State.Circle circle(String fid) {
        for (State.Circle c : state.circles) {
            if (c.fid.equals(fid)) {
                return c;
            }
        }
        throw new ApiError("圈子不存在");
    }

    private State.Topic topic(String tid) {
        for (State.Topic t : state.topics) {
            if (t.tid.equals(tid)) {
                return t;
            }
        }
        throw new ApiError("帖子不存在或已被删除");
    }

    private static State.Post post(State.Topic t, String pid) {
        for (State.Post p : t.posts) {
            if (p.pid.equals(pid)) {
                return p;
            }
        }
        return null;
    }

    private State.User user(String uid) {
        State.User u = state.userById(uid);
        if (u == null) {
            throw new ApiError("用户不存在");
        }
        return u;
    }

    private static long lastActive(State.Topic t) {
        return t.posts.isEmpty() ? t.addtime : Math.max(t.addtime, t.posts.get(t.posts.size() - 1).addtime);
    }

    private static <T> List<T> page(List<T> list, Request r) {
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * PAGE;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + PAGE));
    }

    /** The uploaded pictures photos0, photos1, ... in order, with their sizes. */
    private static List<State.Photo> photos(Request r) {
        List<State.Photo> list = new ArrayList<>();
        for (int i = 0; r.files().containsKey("photos" + i); i++) {
            State.Upload u = r.files().get("photos" + i);
            BufferedImage image;
            try {
                image = ImageIO.read(new ByteArrayInputStream(u.bytes));
            } catch (IOException e) {
                image = null;
            }
            if (image == null) {
                throw new ApiError("图片格式不支持");
            }
            State.Photo p = new State.Photo();
            p.url = StubServer.UPLOAD_PATH + u.name;
            p.width = image.getWidth();
            p.height = image.getHeight();
            list.add(p);
        }
        return list;
    }

    private static String photo(State.User u, Request r) {
        return u.user_photo.isEmpty() ? "" : r.site(u.user_photo);
    }

    /** A Base64 parameter (Android's Base64.DEFAULT: lines of 76) as text; it must not be blank. */
    private static String text(Request r, String name) {
        try {
            String s = new String(Base64.getMimeDecoder().decode(r.require(name)), StandardCharsets.UTF_8).trim();
            if (s.isEmpty()) {
                throw ApiError.missing(name);
            }
            return s;
        } catch (IllegalArgumentException e) {
            throw ApiError.invalid(name);
        }
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }
}
