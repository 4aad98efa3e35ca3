/*
 * Part of the backend stand-in (see PosServer): login, SMS codes, the user's status and merchant info.
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Keeps no state of its own; each handler reads and changes the ServerState that register fetches
 * once, and the session that login opens is what request.user() gives back to getUserStatus and
 * getMerchantInfo.
 */
final class AccountCommands {

    private AccountCommands() {
    }

    static void register(PosServer server) {
        ServerState state = server.state();

        server.command("getCaptcha", request -> {
            String tel = request.param("tel");
            // Only eleven digits with a leading 1 pass, e.g. "13800000000"; null, "+8613800000000"
            // or ten digits fail before any code is sent.
            if (tel == null || !tel.matches("1\\d{10}")) {
                return Answers.fail("请输入正确的手机号");
            }
            state.sendCaptcha(tel);
            return Answers.ok("验证码已发送", null);
        });

        server.command("login", request -> {
            String tel = request.param("tel");
            ServerState.User user = state.user(tel);
            // With isSMS "1" the password parameter carries the SMS code and is checked by
            // takeCaptcha; any other value compares it as sent with the stored passwordHash.
            boolean bySms = "1".equals(request.param("isSMS"));
            if (user == null) {
                return Answers.fail("该手机号尚未注册");
            }
            if (bySms ? !state.takeCaptcha(tel, request.param("password"))
                    : !user.passwordHash.equals(request.param("password"))) {
                return Answers.fail(bySms ? "验证码错误" : "用户名或密码错误");
            }
            user.loginTimeStamp = System.currentTimeMillis();
            user.clientId = request.param("clientId");
            // Only an SMS login makes a new quickLoginToken; a password login answers with
            // whatever token the user already holds, which may be null.
            if (bySms) {
                user.quickLoginToken = UUID.randomUUID().toString();
            }
            request.openSession(user);
            JSONObject data = userData(state, user);
            data.put("loginTimeStamp", String.valueOf(user.loginTimeStamp));
            data.put("quickLoginToken", user.quickLoginToken);
            return Answers.ok("登录成功", data);
        });

        server.command("getUserStatus", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            return Answers.ok(userData(state, user));
        });

        server.command("getMerchantInfo", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            // The true argument keeps fastjson's insertion order, and tel, put last, replaces any
            // tel field of the profile.
            JSONObject data = new JSONObject(true);
            data.putAll(user.profile);
            data.put("tel", user.tel);
            return Answers.ok(data);
        });
    }

    /** The user's fields as the app's login and status answers carry them (UserUtils.parseUserInfo), VIP and reader state too. */
    static JSONObject userData(ServerState state, ServerState.User user) {
        // Later puts replace profile fields of the same name, and the memberStatus entries, added
        // last, replace any of these.
        JSONObject data = new JSONObject(true);
        for (Map.Entry<String, String> field : user.profile.entrySet()) {
            data.put(field.getKey(), field.getValue());
        }
        data.put("tel", user.tel);
        data.put("loginName", user.tel);
        data.put("merchantId", user.merchantId);
        data.put("status", user.status);
        data.put("merchantStatus", user.merchantStatus);
        data.put("refuseReason", user.refuseReason);
        data.put("inviteCode", user.inviteCode);
        data.put("inviterMerchantId", user.inviterMerchantId);
        // Gives "1" once a pay password hash is stored, else "0".
        data.put("isSetPayPwd", user.payPasswordHash == null ? "0" : "1");
        data.putAll(ProfitCommands.memberStatus(state, user));
        return data;
    }
}
