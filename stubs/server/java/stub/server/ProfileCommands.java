/*
 * Part of the backend stand-in (see PosServer): a registered merchant's profile. The head image
 * (uploadHeadImg) and the pictures of the registration, served back under /posp/res/; the
 * merchant's name and settlement account; the pay password (initPayPwd, with an SMS code from
 * getCaptcha); the messages to the merchant (getMsgList, readMsg).
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ProfileCommands {

    private static final String PICTURES = "/posp/res/";

    private ProfileCommands() {
    }

    /** Where the app loads a picture the merchant uploaded. */
    static String pictureUrl(WebRequest request, ServerState.User user, String name) {
        return "https://" + request.host() + PICTURES + user.merchantId + "/" + name + "?v=" + user.pictures.get(name).length;
    }

    static void register(PosServer server) {
        ServerState state = server.state();

        server.page(PICTURES, (path, query) -> {
            String[] parts = path.substring(PICTURES.length()).split("/");
            ServerState.User user = parts.length == 2 ? state.userByMerchantId(parts[0]) : null;
            byte[] picture = user == null ? null : user.pictures.get(parts[1]);
            if (picture == null) {
                return null;
            }
            boolean png = picture.length > 4 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G';
            return new Object[] {png ? "image/png" : "image/jpeg", picture};
        });

        server.command("uploadHeadImg", request -> {
            ServerState.User user = merchant(request);
            if (user == null) {
                return Answers.notLoggedIn();
            }
            if (FaceComparison.read(request.file("headPic")) == null) {
                return Answers.fail("头像图片无法识别");
            }
            user.pictures.put("headPic", request.file("headPic"));
            user.profile.put("headImgUrl", pictureUrl(request, user, "headPic"));
            JSONObject data = new JSONObject(true);
            data.put("headImgUrl", user.profile.get("headImgUrl"));
            return Answers.ok("头像上传成功", data);
        });

        server.command("changeMerchantName", request -> {
            ServerState.User user = merchant(request);
            if (user == null) {
                return Answers.notLoggedIn();
            }
            String name = request.param("merchantName");
            if (!"4".equals(user.merchantStatus)) {
                return Answers.fail("商户尚未审核通过");
            }
            if (name == null || name.trim().isEmpty() || name.length() > 20) {
                return Answers.fail("商户名称须为1到20个字");
            }
            user.profile.put("merchantName", name.trim());
            return Answers.ok("商户名称修改成功", null);
        });

        // The new settlement card must be the holder's own debit card, and the branch one of its bank in that city
        server.command("changeAccountInfo", request -> {
            ServerState.User user = merchant(request);
            if (user == null) {
                return Answers.notLoggedIn();
            }
            if (!"4".equals(user.merchantStatus)) {
                return Answers.fail("商户尚未审核通过");
            }
            String refusal = AuthenCommands.cardRefusal(state, request.param("accNo"), user.profile.get("accName"),
                    user.profile.get("identityNo"), AuthenCommands.DEBIT, null);
            if (refusal != null) {
                return Answers.fail(refusal);
            }
            boolean branchFound = false;
            for (ServerState.Branch branch : state.branches) {
                branchFound |= branch.code.equals(request.param("branchCode"))
                        && branch.bankCode.equals(request.param("bankCode"))
                        && branch.cityCode.equals(request.param("bankCity"));
            }
            if (!branchFound) {
                return Answers.fail("开户支行有误");
            }
            for (String field : new String[] {"accNo", "bankCode", "bankName", "bankCity", "branchCode", "branchName"}) {
                user.profile.put(field, request.param(field));
            }
            return Answers.ok("结算账户修改成功", null);
        });

        server.command("initPayPwd", request -> {
            ServerState.User user = request.user();
            if (user == null || !user.tel.equals(request.param("tel"))) {
                return Answers.notLoggedIn();
            }
            if (!user.passwordHash.equals(request.param("password"))) {
                return Answers.fail("登录密码错误");
            }
            if (!state.takeCaptcha(user.tel, request.param("captcha"))) {
                return Answers.fail("验证码错误");
            }
            user.payPasswordHash = request.param("payPassword");
            return Answers.ok("提现密码设置成功", null);
        });

        server.command("getMsgList", request -> {
            ServerState.User user = merchant(request);
            if (user == null) {
                return Answers.notLoggedIn();
            }
            List<ServerState.Message> mine = new ArrayList<ServerState.Message>();
            for (ServerState.Message message : state.messages) {
                if (message.merchantId == null || message.merchantId.equals(user.merchantId)) {
                    mine.add(message);
                }
            }
            Collections.reverse(mine);
            int start = Integer.parseInt(request.param("start"));
            int limit = Integer.parseInt(request.param("limit"));
            JSONArray root = new JSONArray();
            for (ServerState.Message message : mine.subList(Math.min(start, mine.size()), Math.min(start + limit, mine.size()))) {
                JSONObject item = new JSONObject(true);
                item.put("id", message.id);
                item.put("msgType", message.msgType);
                item.put("title", message.title);
                item.put("pushMsg", message.content);
                item.put("content", message.content);
                item.put("thumbnail", message.thumbnail);
                item.put("readed", String.valueOf(message.readBy.contains(user.merchantId)));
                item.put("createDate", ServerState.date(message.createDate, "yyyy-MM-dd'T'HH:mm:ss"));
                root.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("totalProperty", mine.size());
            data.put("root", root);
            return Answers.ok(data);
        });

        server.command("readMsg", request -> {
            ServerState.User user = merchant(request);
            if (user == null) {
                return Answers.notLoggedIn();
            }
            for (ServerState.Message message : state.messages) {
                if (message.id.equals(request.param("msgId"))
                        && (message.merchantId == null || message.merchantId.equals(user.merchantId))) {
                    if (!message.readBy.contains(user.merchantId)) {
                        message.readBy.add(user.merchantId);
                    }
                    return Answers.ok("已读", null);
                }
            }
            return Answers.fail("消息不存在");
        });
    }

    /** The session's user when the request is for that user's own merchant (merchantId), else null. */
    private static ServerState.User merchant(WebRequest request) {
        ServerState.User user = request.user();
        return user != null && user.merchantId.equals(request.param("merchantId")) ? user : null;
    }
}
