/*
 * Part of the backend stand-in (see PosServer): merchant authentication. The registration organs
 * (checkOrganId), the banks' card check (verifyCreditCard), the branch list (getBankList), the
 * comparison of the ID card's face with the live one (portraitComparison) and the registration
 * itself (regMerchant), which the server approves at once when every fact checks out
 * (isManualAudit "0") or keeps for review ("1"), and keeps with its reason when it refuses it.
 * Registers the registered merchant's profile commands (ProfileCommands) with its own.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

final class AuthenCommands {

    static final String DEBIT = "借记卡";
    static final String CREDIT = "贷记卡";

    /** The pictures every registration carries, and those of the automatic and the manual way */
    private static final List<String> PICTURES = Arrays.asList("identityPicA", "identityPicB", "bankPicA");
    private static final List<String> AUTOMATIC_PICTURES = Arrays.asList("creditCardPic", "identityHeadPic");
    private static final List<String> MANUAL_PICTURES = Arrays.asList("handheldIdPic", "identityAndCardPic");

    private AuthenCommands() {
    }

    static void register(PosServer server) {
        ServerState state = server.state();

        server.command("checkOrganId", request -> {
            if (request.user() == null) {
                return Answers.notLoggedIn();
            }
            String organId = request.param("organId");
            return state.organs.containsKey(organId) ? Answers.ok("注册编号有效", null) : Answers.fail("注册编号不存在");
        });

        // cardType "1": the settlement (debit) card; with tel: a credit card and the phone reserved with its bank
        server.command("verifyCreditCard", request -> {
            if (request.user() == null) {
                return Answers.notLoggedIn();
            }
            String tel = request.param("tel");
            String refusal = cardRefusal(state, request.param("acctNo"), request.param("acctName"),
                    request.param("identityId"), tel == null || tel.isEmpty() ? DEBIT : CREDIT, tel);
            return refusal == null ? Answers.ok("银行卡验证通过", null) : Answers.fail(refusal);
        });

        server.command("getBankList", request -> {
            if (request.user() == null) {
                return Answers.notLoggedIn();
            }
            String keyword = request.param("keyword");
            JSONArray root = new JSONArray();
            for (ServerState.Branch branch : state.branches) {
                if (branch.bankCode.equals(request.param("bankCode")) && branch.cityCode.equals(request.param("cityCode"))
                        && (keyword == null || keyword.isEmpty() || branch.name.contains(keyword))) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", branch.code);
                    item.put("code", branch.code);
                    item.put("name", branch.name);
                    item.put("bank", branch.bankCode);
                    item.put("cityCode", branch.cityCode);
                    root.add(item);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("totalProperty", root.size());
            data.put("root", root);
            return Answers.ok(data);
        });

        server.command("portraitComparison", request -> {
            if (request.user() == null) {
                return Answers.notLoggedIn();
            }
            Double similarity = FaceComparison.similarity(request.file("picA"), request.file("picB"));
            if (similarity == null) {
                return Answers.fail("照片中未找到人脸");
            }
            return similarity >= FaceComparison.SAME_PERSON ? Answers.ok("人像比对通过", null)
                    : Answers.fail("人像比对不一致");
        });

        server.command("regMerchant", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            if ("3".equals(user.merchantStatus) || "4".equals(user.merchantStatus)) {
                return Answers.fail("商户已提交认证，请勿重复提交");
            }
            String organId = request.param("organId");
            if (!state.organs.containsKey(organId)) {
                return Answers.fail("注册编号不存在");
            }
            boolean manual = "1".equals(request.param("isManualAudit"));
            for (String name : PICTURES) {
                if (FaceComparison.read(request.file(name)) == null) {
                    return Answers.fail("缺少照片：" + name);
                }
            }
            for (String name : manual ? MANUAL_PICTURES : AUTOMATIC_PICTURES) {
                if (FaceComparison.read(request.file(name)) == null) {
                    return Answers.fail("缺少照片：" + name);
                }
            }
            // a refused application is kept with its reason, as an approved one is
            String refusal = manual ? null : automaticRefusal(state, request);
            user.status = "1";
            user.merchantStatus = refusal != null ? "2" : manual ? "3" : "4";
            user.refuseReason = refusal;
            String userName = request.param("userName");
            String merchantName = request.param("merchantName");
            user.profile.put("merchantName", merchantName == null || merchantName.isEmpty() ? userName : merchantName);
            user.profile.put("accName", request.param("accName"));
            user.profile.put("accNo", request.param("accNo"));
            user.profile.put("bankName", request.param("bankName"));
            user.profile.put("bankCode", request.param("bankCode"));
            user.profile.put("bankCity", request.param("bankCityCode"));
            user.profile.put("branchCode", request.param("branchCode"));
            user.profile.put("branchName", request.param("branchName"));
            user.profile.put("identityNo", request.param("identityNo"));
            user.profile.put("address", request.param("addr"));
            user.profile.put("city", request.param("cityCode"));
            user.profile.put("organId", organId);
            user.profile.put("regOrganId", organId);
            user.profile.put("creditCardNo", request.param("creditCardNo"));
            user.profile.put("creditCardReservedTel", request.param("creditCardReservedTel"));
            user.profile.put("settleCycle", request.param("settleCycle"));
            user.profile.putAll(state.organs.get(organId));
            user.pictures.putAll(request.files());
            String[][] urls = {{"resType01Url", "identityPicA"}, {"resType02Url", "identityPicB"},
                    {"resType03Url", "bankPicA"}, {"resType04Url", "handheldIdPic"}, {"resType13Url", "identityAndCardPic"}};
            for (String[] url : urls) {
                if (user.pictures.containsKey(url[1])) {
                    user.profile.put(url[0], ProfileCommands.pictureUrl(request, user, url[1]));
                }
            }
            if (refusal != null) {
                return Answers.fail(refusal);
            }
            return Answers.ok(manual ? "资料已提交，请等待审核" : "商户认证成功", null);
        });

        ProfileCommands.register(server);
    }

    /** Why the bank refuses the card for this holder, or null when it vouches for it. */
    static String cardRefusal(ServerState state, String cardNo, String holder, String identityNo, String type, String tel) {
        ServerState.BankCard card = state.bankCards.get(cardNo);
        if (card == null) {
            return "银行卡号不存在";
        }
        if (!card.holder.equals(holder) || !card.identityNo.equals(identityNo)) {
            return "银行卡与持卡人身份信息不符";
        }
        if (!card.type.equals(type)) {
            return DEBIT.equals(type) ? "该卡不是借记卡" : "该卡不是信用卡";
        }
        if (tel != null && !tel.isEmpty() && !tel.equals(card.tel)) {
            return "预留手机号与银行记录不符";
        }
        return null;
    }

    /** The facts an automatic registration must prove: the ID number, both cards and the branch. */
    private static String automaticRefusal(ServerState state, WebRequest request) {
        String userName = request.param("userName");
        String identityNo = request.param("identityNo");
        if (!identityNumberValid(identityNo)) {
            return "身份证号码有误";
        }
        if (!userName.equals(request.param("accName"))) {
            return "结算账户须为本人账户";
        }
        String refusal = cardRefusal(state, request.param("accNo"), userName, identityNo, DEBIT, null);
        if (refusal == null) {
            refusal = cardRefusal(state, request.param("creditCardNo"), userName, identityNo, CREDIT,
                    request.param("creditCardReservedTel"));
        }
        if (refusal != null) {
            return refusal;
        }
        for (ServerState.Branch branch : state.branches) {
            if (branch.code.equals(request.param("branchCode")) && branch.bankCode.equals(request.param("bankCode"))
                    && branch.cityCode.equals(request.param("bankCityCode"))) {
                return null;
            }
        }
        return "开户支行有误";
    }

    /** An 18-character resident ID number with its check character (GB 11643). */
    static boolean identityNumberValid(String number) {
        if (number == null || !number.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
    }
}
