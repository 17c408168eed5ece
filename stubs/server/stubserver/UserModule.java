/*
 * stubserver: a stand-in for the app's backend, written for this project (not the real server);
 * its state is in memory, seeded from seed.json.
 * UserModule.java: the account's `user/...` urls, one method each. Answers are keyed by the app's model
 * field names (obj.VersionObj, UserObj).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

final class UserModule {

    private final State state;

    UserModule(State state) {
        this.state = state;
    }

    /**
     * InfCode 72, POST url=user/update_version (now_version): VersionObj {new_version, force_update,
     * version_message, url}. new_version is the newest version held; force_update is "1" when
     * now_version is below the lowest version still supported, else "0". The app itself offers the
     * update when new_version differs from its own.
     */
    Object updateVersion(Request r) {
        String now = r.require("now_version");
        State.AppVersion v = state.app_version;
        boolean behind = compareVersions(now, v.new_version) < 0;
        String force = behind && compareVersions(now, v.min_version) < 0 ? "1" : "0";
        String url = v.apk == null || v.apk.isEmpty() ? "" : r.site(StubServer.DOWNLOAD_PATH + v.apk);
        return StubServer.obj("new_version", v.new_version, "force_update", force,
                "version_message", v.version_message, "url", url);
    }

    /** InfCode 39, url=user/signin (email, password, equipment): UserObj with a new sid. */
    Object signin(Request r) {
        State.User u = state.userByEmail(r.require("email"));
        if (u == null) {
            throw new ApiError("账号不存在");
        }
        if (!u.password.equals(r.require("password"))) {
            throw new ApiError("密码错误");
        }
        u.equipment = r.param("equipment", u.equipment);
        return userObj(u, state.login(u), r);
    }

    /**
     * url=user/new_reg. InfCode 104, page 1 (email, invitecode, equipment): the account is free and the
     * invite code, if given, is some user's; answers "". InfCode 40, page 2 (also password, nickname,
     * sex): creates the user and logs it in (UserObj with sid).
     */
    Object register(Request r) {
        String email = r.require("email").trim();
        if (state.userByEmail(email) != null) {
            throw new ApiError("该账号已注册");
        }
        String invite = r.param("invitecode", "").trim();
        State.User inviter = null;
        for (State.User other : state.users) {
            inviter = other.invite_code.equalsIgnoreCase(invite) ? other : inviter;
        }
        if (!invite.isEmpty() && inviter == null) {
            throw new ApiError("邀请码不存在");
        }
        if (!"2".equals(r.param("page"))) {
            return "";
        }
        State.User u = new State.User();
        u.uid = String.valueOf(10001 + state.users.size());
        u.email = email;
        u.password = r.require("password");
        u.nickname = r.require("nickname").trim();
        u.sex = "0".equals(r.param("sex")) ? "0" : "1";
        u.equipment = r.param("equipment", "");
        u.invite_code = "YA" + u.uid;
        state.users.add(u);
        if (inviter != null) {
            state.award(inviter, "invite_friend");
        }
        return userObj(u, state.login(u), r);
    }

    /** InfCode 50, url=user/info (sid): my profile as UserObj. */
    Object info(Request r) {
        return userObj(state.user(r), r.param("sid"), r);
    }

    /** InfCode 51, url=user/logout (sid): ends the session. */
    Object logout(Request r) {
        state.user(r);
        state.sessions.remove(r.param("sid"));
        return "";
    }

    /** A user as UserObj: the profile, its level and the experience of each level. */
    Map<String, Object> userObj(State.User u, String sid, Request r) {
        List<Object> hobbies = new ArrayList<>();
        List<Object> ranks = new ArrayList<>();
        for (Integer exp : state.exp_ranks) {
            ranks.add(obj("exp", exp));
        }
        String city = (u.province + " " + u.city).trim();
        return obj("sid", sid, "uid", u.uid, "nickname", u.nickname, "email", u.email,
                "user_photo", u.user_photo.isEmpty() ? "" : r.site(u.user_photo), "sex", u.sex,
                "birthday", u.birthday, "age", u.age, "constellation", u.constellation, "cityname", city,
                "hobby", hobbies, "exp", u.exp, "exprank", ranks, "level", String.valueOf(state.level(u)),
                "user_rank", u.user_rank, "pay_points", String.valueOf(u.pay_points), "red_dot", 0,
                "message_red", 0, "if_reply_unread", 1, "if_new_follow_thread", "0", "latest_msg_photo", "",
                "if_new_chatting", "no", "verify_config", "0");
    }

    /** Compares dotted versions part by part, numerically where both parts are numbers ("1.10" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("[.\\-_ ]");
        String[] y = b.trim().split("[.\\-_ ]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            if (p.matches("\\d{1,9}") && q.matches("\\d{1,9}")) {
                c = Integer.compare(Integer.parseInt(p), Integer.parseInt(q));
            } else {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
