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
        return obj("new_version", v.new_version, "force_update", force,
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

    /** InfCode 21, url=user/invitation_code (sid): CodeObj {code}, the code friends register with. */
    Object invitationCode(Request r) {
        return obj("code", state.user(r).invite_code);
    }

    /** InfCodes 41/42, url=address/region (parent_id): the places under it as AreaObj {id, name}; "1" gives the provinces. */
    Object region(Request r) {
        String parent = r.require("parent_id");
        if (named(state.regions, parent) == null) {
            throw ApiError.invalid("parent_id");
        }
        List<Object> places = new ArrayList<>();
        for (State.Region place : state.regions) {
            if (place.parent_id.equals(parent)) {
                places.add(obj("id", place.id, "name", place.name));
            }
        }
        return places;
    }

    /** InfCode 53 (GET) and 101, url=user/description: GradeObj {content}, the levels' experience and the crown rank. */
    Object description(Request r) {
        StringBuilder text = new StringBuilder("等级说明\n发帖、回复、签到等都能获得经验，经验达到下列数值即升到对应等级：\n");
        for (int i = 0; i < state.exp_ranks.size(); i++) {
            text.append("Lv").append(i + 1).append("：").append(state.exp_ranks.get(i)).append(" 经验\n");
        }
        return obj("content", text.append("\n会员说明\n金币累计达到 ").append(state.rank_gold)
                .append(" 个即成为皇冠会员，可查看他人资料并发送私信。").toString());
    }

    /** InfCode 55, url=user/hobby: the hobbies to choose from, as HobbyObj {id, name}. */
    Object hobbies(Request r) {
        List<Object> list = new ArrayList<>();
        for (State.Region h : state.hobbies) {
            list.add(obj("id", h.id, "name", h.name));
        }
        return list;
    }

    /**
     * InfCode 56, url=user/edit (sid). With old_password: changes the password (password, password2). Else
     * sets the fields given: hobby (ids, comma-separated), nickname, province and city (region ids), birthday
     * with age and constellation. Answers MsgObj {msg, num}: num is the coins a now complete profile (birthday,
     * hobbies, city) earns by the perfect_information task, with "个" after them ("个" alone: none); error_desc
     * is "皇冠会员" when those coins made the user a crown member.
     */
    Object edit(Request r) {
        State.User u = state.user(r);
        if (r.param("old_password") != null) {
            if (!u.password.equals(r.param("old_password"))) {
                throw new ApiError("原密码错误");
            }
            String password = r.require("password");
            if (!password.equals(r.param("password2"))) {
                throw new ApiError("两次输入的密码不一致");
            }
            checkPassword(password);
            u.password = password;
            return obj("msg", "密码修改成功", "num", "个");
        }
        boolean none = true;
        for (String field : new String[] {"hobby", "nickname", "province", "city", "birthday"}) {
            none &= r.param(field) == null;
        }
        if (none) {
            throw new ApiError("请填写要修改的资料");
        }
        List<String> hobby = u.hobby;
        if (r.param("hobby") != null) {
            hobby = new ArrayList<>();
            for (String id : r.require("hobby").split(",")) {
                if (named(state.hobbies, id.trim()) == null) {
                    throw ApiError.invalid("hobby");
                }
                hobby.add(id.trim());
            }
            if (hobby.size() > state.max_hobbies) {
                throw new ApiError("最多选择" + state.max_hobbies + "个爱好");
            }
        }
        String province = r.param("province", u.province);
        String city = r.param("city", u.city);
        State.Region place = named(state.regions, city);
        if ((r.param("province") != null || r.param("city") != null)
                && (place == null || !place.parent_id.equals(province) || province.equals("1"))) {
            throw ApiError.invalid("city");
        }
        String birthday = r.param("birthday", u.birthday);
        if (r.param("birthday") != null && !birthday.matches("(19|20)\\d\\d-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01])")) {
            throw ApiError.invalid("birthday");
        }
        if (r.param("nickname") != null) {
            u.nickname = r.require("nickname");
        }
        u.hobby = hobby;
        u.province = province;
        u.city = city;
        if (r.param("birthday") != null) {
            u.birthday = birthday;
            u.age = r.param("age", "0");
            u.constellation = r.param("constellation", "");
        }
        int coins = 0;
        String rank = u.user_rank;
        if (!u.birthday.equals("0000-00-00") && !u.hobby.isEmpty() && !u.city.isEmpty()) {
            coins = state.award(u, "perfect_information");
        }
        Object msg = obj("msg", coins > 0 ? "资料已完善，获得" + coins + "个金币" : "修改成功",
                "num", (coins > 0 ? String.valueOf(coins) : "") + "个");
        return rank.equals(u.user_rank) ? msg : new StubServer.Said("皇冠会员", msg);
    }

    /** InfCode 57, url=user/upload_head (sid, file part pic): the picture becomes my avatar. */
    Object uploadHead(Request r) {
        State.User u = state.user(r);
        State.Upload pic = r.files().get("pic");
        if (pic == null) {
            throw ApiError.missing("pic");
        }
        u.user_photo = StubServer.UPLOAD_PATH + pic.name;
        return r.upload(pic);
    }

    /** InfCode 58, url=user/suggestion (sid, content): keeps the feedback; error_desc thanks the user. */
    Object suggestion(Request r) {
        State.Suggestion s = new State.Suggestion();
        s.uid = state.user(r).uid;
        s.content = r.require("content");
        s.time = State.now();
        state.suggestions.add(s);
        return new StubServer.Said("感谢您的反馈，我们会尽快处理", "");
    }

    /**
     * InfCode 66, url=user/fpw_code (email): makes a 6-digit code for the account. Mail can't be sent here, so
     * the stand-in prints on its console the mail it would send.
     */
    Object passwordCode(Request r) {
        State.User u = state.userByEmail(r.require("email"));
        if (u == null) {
            throw new ApiError("账号不存在");
        }
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        state.reset_codes.put(u.email, code);
        System.out.println("stubserver: mail to " + u.email + ": 【凌晨一点】您正在找回密码，验证码：" + code
                + "。如非本人操作，请忽略本邮件。");
        return "";
    }

    /** InfCode 67, url=user/fpw_reset (email, code, newPwd): sets the new password if the code mailed last is given. */
    Object passwordReset(Request r) {
        State.User u = state.userByEmail(r.require("email"));
        String code = u == null ? null : state.reset_codes.get(u.email);
        if (code == null || !code.equals(r.require("code"))) {
            throw new ApiError("验证码错误");
        }
        checkPassword(r.require("newPwd"));
        u.password = r.require("newPwd");
        state.reset_codes.remove(u.email);
        return "";
    }

    /** InfCode 74, url=user/phone_exist (email: a phone number): refused when an account has it already. */
    Object phoneExist(Request r) {
        if (state.userByEmail(r.require("email")) != null) {
            throw new ApiError("该手机号已注册");
        }
        return null;
    }

    /** InfCode 103, url=user/register_rule: RegRuleObj {content}. */
    Object registerRule(Request r) {
        return obj("content", state.register_rule);
    }

    /**
     * InfCode 127, url=chat/if_online (user_id): customer service's status as if_online ("1" online, "0" away,
     * "2" off duty), with error_desc telling the user when an agent is not there.
     */
    Object serviceOnline(Request r) {
        if (state.userById(r.require("user_id")) == null) {
            throw ApiError.invalid("user_id");
        }
        return state.service();
    }

    private static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 18) {
            throw new ApiError("密码长度为6-18位");
        }
    }

    /** The place (or hobby) of that id, or null. */
    private static State.Region named(List<State.Region> list, String id) {
        for (State.Region item : list) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** A user as UserObj: the profile, its level and the experience of each level. */
    Map<String, Object> userObj(State.User u, String sid, Request r) {
        List<Object> hobbies = new ArrayList<>();
        for (String id : u.hobby) {
            hobbies.add(obj("id", id, "name", named(state.hobbies, id).name));
        }
        List<Object> ranks = new ArrayList<>();
        for (Integer exp : state.exp_ranks) {
            ranks.add(obj("exp", exp));
        }
        State.Region province = named(state.regions, u.province);
        State.Region place = named(state.regions, u.city);
        String city = ((province == null ? "" : province.name) + " " + (place == null ? "" : place.name)).trim();
        Map<String, Object> user = obj("sid", sid, "uid", u.uid, "nickname", u.nickname, "email", u.email,
                "user_photo", u.user_photo.isEmpty() ? "" : r.site(u.user_photo), "sex", u.sex,
                "birthday", u.birthday, "age", u.age, "constellation", u.constellation, "cityname", city,
                "hobby", hobbies, "exp", u.exp, "exprank", ranks, "level", String.valueOf(state.level(u)),
                "user_rank", u.user_rank, "pay_points", String.valueOf(u.pay_points), "red_dot", 0, "verify_config", "0");
        user.putAll(MessageModule.marks(state, u, r));
        return user;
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
