/*
 * Stand-in for the passport (sign-in) server the login SDK (com.dortefen.loginsdk) calls under passport/ of the app's
 * base URL (ApiUrls). A plain sign-in stand-in that lets the code run, not a sign-in service: it sends a code for a
 * mobile number (printed on the console and kept in memory instead of a text message) and signs in only with that
 * code, with the account and password it holds, or with a social account's authorisation (the user bound to it,
 * a new one on first sight); the ticket (PPU) it issues is what ticket/check, user/info and
 * logout accept. Answers are the passport envelope {code: 0, msg, data} that PassportCommonBean, VerifyMsgBean and
 * NameAvatarResponse read, or another code and msg on a refused request.
 */
package appserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Passport {
    static final int CODE_LENGTH = 6;
    static final int COUNTDOWN = 60;

    static final class User {
        final String id;
        final String mobile;
        String userName;
        String nickName;
        String password;
        String gender = "0";
        String signature;
        byte[] avatar;

        User(String id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextUser = new AtomicInteger(10001);
    /** user id -> user */
    private final Map<String, User> users = new ConcurrentHashMap<>();
    /** mobile -> {code, tokencode} last sent to it */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** ticket (PPU) -> user id */
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    /** "type:account" of a social sign-in (the WeChat code, or the QQ/Weibo id before the first "|") -> user id */
    private final Map<String, String> social = new ConcurrentHashMap<>();

    public Passport() {
        // The one account held for password sign-in.
        User held = register("13800000000");
        held.userName = "tester";
        held.nickName = "测试用户";
        held.password = "tester123";
    }

    /** The code last sent to a mobile number and not yet used, or null (what the text message would carry). */
    public String sentCode(String mobile) {
        String[] sent = codes.get(mobile);
        return sent == null ? null : sent[0];
    }

    /**
     * The answer to a request on path (/passport/...) with its query and form parameters, the PPU cookie it
     * carries (or null), the uploaded avatar (or null) and the address the app used.
     */
    public JsonObject answer(String path, Map<String, String> p, String cookiePpu, byte[] file, String host) {
        switch (path) {
            case "/passport/mobile/getcode":
                return sendCode(p.get("mobile"), "1".equals(p.get("voice")));
            case "/passport/login/mobile":
            case "/passport/register/mobile": {
                String mobile = p.get("mobile");
                String refused = checkCode(mobile, p.get("code"), p.get("tokencode"));
                if (refused != null) {
                    return fail(2, refused);
                }
                User user = byMobile(mobile);
                if (user != null && path.endsWith("register/mobile")) {
                    return fail(3, "该手机号已注册");
                }
                return signIn(user == null ? register(mobile) : user, host);
            }
            case "/passport/login/password": {
                User user = byAccount(p.get("username"));
                if (user == null || user.password == null || !user.password.equals(p.get("password"))) {
                    return fail(4, "账号或密码错误");
                }
                return signIn(user, host);
            }
            case "/passport/third/login":
                return thirdLogin(p.get("type"), p.get("operate"), p.get("auth"), first(p.get("ppu"), cookiePpu), host);
            case "/passport/ticket/check": {
                User user = byTicket(first(p.get("ppu"), cookiePpu));
                return user == null ? fail(5, "登录已失效，请重新登录") : ok(userData(user, first(p.get("ppu"), cookiePpu), host));
            }
            case "/passport/user/info":
            case "/passport/user/nameavatar":
                return userInfo(p, first(cookiePpu, p.get("ppu")), file, host);
            case "/passport/logout": {
                String ppu = first(p.get("ppu"), cookiePpu);
                return ppu != null && tickets.remove(ppu) != null ? ok(new JsonObject()) : fail(5, "登录已失效");
            }
            case "/passport/config": {
                JsonObject data = new JsonObject();
                data.addProperty("codelength", CODE_LENGTH);
                data.addProperty("countdown", COUNTDOWN);
                // the words of the login pages' buttons and the code tip (AppConfig.getString)
                data.addProperty("UserNameLoginBtn", "登录");
                data.addProperty("GateWayLoginBtn", "本机号码一键登录");
                data.addProperty("MobileCodeLoginBtn", "获取验证码");
                data.addProperty("verifyCodeTip", "未注册的手机号验证后将自动创建账号");
                return ok(data);
            }
            default:
                return fail(404, "no endpoint " + path);
        }
    }

    /**
     * A social sign-in: operate 10 binds the account to the signed-in user, 26 unbinds it, any other signs in the user
     * bound to it (a new one on first sight).
     */
    private JsonObject thirdLogin(String type, String operate, String auth, String ppu, String host) {
        if (type == null || type.isEmpty() || auth == null || auth.isEmpty()) {
            return fail(7, "授权信息为空");
        }
        String key = type + ":" + auth.split("\\|")[0];
        if ("10".equals(operate) || "26".equals(operate)) {
            User user = byTicket(ppu);
            if (user == null) {
                return fail(5, "登录已失效，请重新登录");
            }
            if ("10".equals(operate)) {
                social.put(key, user.id);
            } else {
                social.values().remove(user.id);
            }
            return ok(userData(user, ppu, host));
        }
        String id = social.get(key);
        User user = id == null ? null : users.get(id);
        if (user == null) {
            user = new User(String.valueOf(nextUser.getAndIncrement()), "");
            user.userName = type + user.id;
            user.nickName = "用户" + user.id;
            users.put(user.id, user);
            social.put(key, user.id);
        }
        return signIn(user, host);
    }

    /** The avatar a user uploaded (served under passport/avatar/<user id>), or null. */
    public byte[] avatar(String userId) {
        User user = users.get(userId);
        return user == null ? null : user.avatar;
    }

    /** The "mine" tab's header of the user a ticket signs in (user name, nickname, avatar), or null for no valid ticket. */
    JsonObject personalHeader(String ppu, String host) {
        User user = byTicket(ppu);
        if (user == null) {
            return null;
        }
        JsonObject header = new JsonObject();
        header.addProperty("userName", user.userName);
        header.addProperty("nickName", user.nickName);
        header.add("headUrl", userData(user, ppu, host).get("headurl"));
        return header;
    }

    private JsonObject sendCode(String mobile, boolean voice) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail(1, "请输入正确的手机号");
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(random.nextInt(10));
        }
        String tokenCode = Long.toHexString(random.nextLong());
        codes.put(mobile, new String[]{code.toString(), tokenCode});
        System.out.println("passport: code for " + mobile + " is " + code);
        JsonObject data = new JsonObject();
        data.addProperty("tokencode", tokenCode);
        data.addProperty("codelength", CODE_LENGTH);
        data.addProperty("countdown", COUNTDOWN);
        data.addProperty("type", voice ? 1 : 0);
        return ok(data);
    }

    /** Null when the code is the one sent to that number (and the token, if given, is that send's); the code is used up. */
    private String checkCode(String mobile, String code, String tokenCode) {
        String[] sent = mobile == null ? null : codes.get(mobile);
        if (sent == null) {
            return "请先获取验证码";
        }
        if (!sent[0].equals(code) || (tokenCode != null && !tokenCode.isEmpty() && !sent[1].equals(tokenCode))) {
            return "验证码错误";
        }
        codes.remove(mobile);
        return null;
    }

    private JsonObject userInfo(Map<String, String> p, String ppu, byte[] file, String host) {
        User user = byTicket(ppu);
        if (user == null) {
            return fail(5, "登录已失效，请重新登录");
        }
        String userId = p.get("userid");
        if (userId != null && !userId.isEmpty() && !userId.equals(user.id)) {
            return fail(6, "无权修改该用户");
        }
        user.nickName = first(p.get("nickname"), user.nickName);
        user.gender = first(p.get("gender"), user.gender);
        user.signature = first(p.get("signature"), user.signature);
        if (file != null && file.length > 0) {
            user.avatar = file;
        }
        return ok(userData(user, ppu, host));
    }

    private JsonObject signIn(User user, String host) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder ppu = new StringBuilder();
        for (byte b : bytes) {
            ppu.append(String.format("%02x", b));
        }
        tickets.put(ppu.toString(), user.id);
        return ok(userData(user, ppu.toString(), host));
    }

    private User register(String mobile) {
        User user = new User(String.valueOf(nextUser.getAndIncrement()), mobile);
        user.userName = "m" + mobile;
        user.nickName = "用户" + mobile.substring(mobile.length() - 4);
        users.put(user.id, user);
        return user;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** An account is named by its user name or its mobile number. */
    private User byAccount(String account) {
        for (User u : users.values()) {
            if (u.userName.equals(account) || u.mobile.equals(account)) {
                return u;
            }
        }
        return null;
    }

    private User byTicket(String ppu) {
        String id = ppu == null ? null : tickets.get(ppu);
        return id == null ? null : users.get(id);
    }

    private static JsonObject userData(User user, String ppu, String host) {
        JsonObject data = new JsonObject();
        data.addProperty("userid", user.id);
        data.addProperty("username", user.userName);
        data.addProperty("nickname", user.nickName);
        data.addProperty("headurl", user.avatar != null ? host + "passport/avatar/" + user.id : host + "img/avatar" + user.id + ".png");
        data.addProperty("mobile", user.mobile);
        data.addProperty("gender", user.gender);
        data.addProperty("ppu", ppu);
        data.addProperty("wxbound", false);
        data.addProperty("qqbound", false);
        return data;
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : b;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "成功");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
