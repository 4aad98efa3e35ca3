/*
 * Part of the backend stand-in (see PosServer): WeChat and Alipay QR payments, the UnionPay scan of a
 * payer's code, the order query, card-not-present payments (payApply, the payer's saved cards) and the
 * quick-pay credit cards. Each payment is a Transaction of the merchant; its result is "pushed" to the
 * merchant's alias (ServerState.push) in the form the app's JPushReceiver reads.
 *
 * The payer's side: a QR code's content is a wallet link; the payer's wallet pays it by opening
 * GET /posp/qrpay?code=<the link>. A no-card payment's page is paid by GET /posp/onlinepay/pay?orderId=.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class PayCommands {

    /** A card the payer paid with (no-card payments) or a merchant's quick-pay credit card. */
    static class Card {
        String cardNo;
        String tel;
        String bankName;
        /** quick pay: "0" verified, "3" refused */
        String status;
    }

    /** Issuers by card prefix (BIN); other cards are named by the card scheme. */
    private static final String[][] BANKS = {
            {"622202", "中国工商银行"}, {"622848", "中国农业银行"}, {"621700", "中国建设银行"},
            {"621661", "中国银行"}, {"622262", "交通银行"}, {"622588", "招商银行"}, {"625802", "招商银行"},
            {"622155", "中国工商银行"}, {"436742", "中国建设银行"}, {"356833", "中国银行"}};

    private final ServerState state;
    /** payer cards of each merchant's no-card payments, by merchantId */
    private final Map<String, List<Card>> payerCards = new HashMap<String, List<Card>>();
    /** quick-pay credit cards, by merchantId */
    private final Map<String, List<Card>> creditCards = new HashMap<String, List<Card>>();
    /** open QR orders: the code of the link -> transNo */
    private final Map<String, String> qrCodes = new HashMap<String, String>();
    /** payer codes already paid with: each is good for one payment */
    private final Set<String> usedPayerCodes = new HashSet<String>();
    private int orderSeq;

    private PayCommands(ServerState state) {
        this.state = state;
    }

    static void register(PosServer server) {
        final PayCommands pay = new PayCommands(server.state());
        server.command("weixinPay", request -> pay.qrOrder(request, "weixin", "2", "weixin://wxpay/bizpayurl?pr="));
        server.command("alipayNativePay", request -> pay.qrOrder(request, "alipay", "6", "alipays://platformapi/startapp?qrcode="));
        server.command("scanCodeOrderQuery", pay::orderQuery);
        server.command("scanCodePay", pay::scanCodePay);
        server.command("payApply", pay::payApply);
        server.command("getCards", pay::getCards);
        server.command("addCreditCard", pay::addCreditCard);
        server.command("getCreditCardList", pay::getCreditCardList);
        server.page("/posp/qrpay", (path, query) -> pay.payQr(query.get("code")));
        server.page("/posp/onlinepay/pay", (path, query) -> pay.payOnline(query.get("orderId")));
        // the banks' pictures in the card lists, one colour each
        server.page("/appweb/bank/img", (path, query) -> new Object[]{"image/png", MallCommands.picture(String.valueOf(query.get("img")))});
    }

    /** A QR order of the amount (yuan): its code link goes back as codeUrl, to be drawn as the QR. */
    private Object qrOrder(WebRequest request, String kind, String payType, String link) {
        ServerState.User user = request.user();
        if (user == null) {
            return Answers.notLoggedIn();
        }
        long amount = fen(request.param("amount"));
        if (amount <= 0) {
            return Answers.fail("请输入正确的金额");
        }
        ServerState.Transaction t = newTransaction(user, kind, payType, amount);
        String code = UUID.randomUUID().toString().replace("-", "");
        qrCodes.put(code, t.transNo);
        JSONObject data = new JSONObject(true);
        data.put("orderId", t.transNo);
        data.put("codeUrl", link + code);
        return Answers.ok("二维码已生成，请付款人扫码支付", data);
    }

    /** The payer's wallet pays the QR code's order; the merchant hears the result by push. */
    private Object[] payQr(String codeUrl) throws Exception {
        String code = codeUrl == null ? "" : codeUrl.substring(codeUrl.lastIndexOf('=') + 1);
        ServerState.Transaction t = state.transaction(qrCodes.remove(code));
        if (t == null) {
            return html("二维码已失效");
        }
        t.respCode = "00";
        t.respMsg = "支付成功";
        t.time = new java.util.Date();
        t.extra.put("chOrderId", channelOrderId());
        String cmd = t.kind.equals("weixin") ? "CMD:WEIXINRESULT:" : "CMD:ALIPAYRESULT:";
        state.push(state.userByMerchantId(t.merchantId), cmd + result(t).toJSONString());
        return html("支付成功");
    }

    /** UnionPay scan: the payer's code (authCode: 19 digits from 62, good once) pays the amount at once. */
    private Object scanCodePay(WebRequest request) throws Exception {
        ServerState.User user = request.user();
        if (user == null) {
            return Answers.notLoggedIn();
        }
        long amount = fen(request.param("amount"));
        String authCode = request.param("authCode");
        if (amount <= 0) {
            return Answers.fail("请输入正确的金额");
        }
        if (authCode == null || !authCode.matches("62\\d{17}")) {
            return Answers.fail("无效的付款码");
        }
        if (!usedPayerCodes.add(authCode)) {
            return Answers.fail("付款码已使用，请付款人刷新付款码");
        }
        ServerState.Transaction t = newTransaction(user, "unionpay", "7", amount);
        t.authCode = authCode;
        t.respCode = "00";
        t.respMsg = "支付成功";
        t.extra.put("chOrderId", channelOrderId());
        JSONObject result = result(t);
        state.push(user, "CMD:SCANCODERESULT:" + result.toJSONString());
        return Answers.ok("支付成功", result);
    }

    /** The state of one of the merchant's orders, as the answer's message. */
    private Object orderQuery(WebRequest request) {
        ServerState.User user = request.user();
        if (user == null) {
            return Answers.notLoggedIn();
        }
        ServerState.Transaction t = state.transaction(request.param("orderId"));
        if (t == null || !t.merchantId.equals(user.merchantId)) {
            return Answers.fail("订单不存在");
        }
        JSONObject data = result(t);
        return Answers.ok(t.approved() ? "支付成功" : t.respCode == null ? "等待付款人支付" : "支付失败", data);
    }

    /** A no-card payment: the card and the reserved phone are checked, the card kept, the pay page answered. */
    private Object payApply(WebRequest request) {
        ServerState.User user = request.user();
        if (user == null) {
            return Answers.notLoggedIn();
        }
        String cardNo = request.param("cardNo");
        String tel = request.param("reservedTel");
        long amount = fen(request.param("amount"));
        if (amount <= 0) {
            return Answers.fail("请输入正确的金额");
        }
        if (!validCardNo(cardNo)) {
            return Answers.fail("银行卡号有误");
        }
        if (tel == null || !tel.matches("1\\d{10}")) {
            return Answers.fail("预留手机号有误");
        }
        List<Card> cards = cardsOf(payerCards, user.merchantId);
        Card card = find(cards, cardNo);
        if (card == null) {
            card = new Card();
            card.cardNo = cardNo;
            card.bankName = bankName(cardNo);
            cards.add(card);
        }
        card.tel = tel;
        ServerState.Transaction t = newTransaction(user, "online", "1", amount);
        t.cardNo = cardNo;
        String page = "<html><head><meta charset=\"UTF-8\"><title>无卡支付</title></head><body>"
                + "<h3>无卡支付</h3><p>订单号：" + t.transNo + "</p><p>金额：" + yuan(amount) + "元</p>"
                + "<p>付款卡：" + card.bankName + " " + cardNo.substring(0, 4) + " **** " + cardNo.substring(cardNo.length() - 4)
                + "</p><p>预留手机：" + tel.substring(0, 3) + "****" + tel.substring(7) + "</p>"
                + "<form action=\"onlinepay/pay\" method=\"get\"><input type=\"hidden\" name=\"orderId\" value=\""
                + t.transNo + "\"/><input type=\"submit\" value=\"确认支付\"/></form></body></html>";
        return Answers.ok("支付申请已提交", page);
    }

    private Object[] payOnline(String orderId) {
        ServerState.Transaction t = state.transaction(orderId);
        if (t == null || !"online".equals(t.kind)) {
            return html("订单不存在");
        }
        if (t.respCode == null) {
            t.respCode = "00";
            t.respMsg = "支付成功";
        }
        return html(t.respMsg);
    }

    /** The cards the merchant's payers paid with, a page of them. */
    private Object getCards(WebRequest request) {
        ServerState.User user = request.user();
        if (user == null) {
            return Answers.notLoggedIn();
        }
        JSONArray root = new JSONArray();
        for (Card card : cardsOf(payerCards, user.merchantId)) {
            JSONObject item = new JSONObject(true);
            item.put("cardNo", card.cardNo);
            item.put("bankName", card.bankName);
            item.put("reservedTel", card.tel);
            root.add(item);
        }
        return Answers.ok(page(root, request.param("start"), request.param("limit")));
    }

    /**
     * A quick-pay credit card: verified when its bank vouches for it (holder, ID, reserved phone) and its holder is
     * the merchant; kept either way, refused ones to verify again.
     */
    private Object addCreditCard(WebRequest request) {
        ServerState.User user = request.user();
        if (user == null) {
            return Answers.notLoggedIn();
        }
        String acctNo = request.param("acctNo");
        String acctName = request.param("acctName");
        String identityId = request.param("identityId");
        String refusal = AuthenCommands.cardRefusal(state, acctNo, acctName, identityId, AuthenCommands.CREDIT,
                request.param("tel"));
        if (refusal == null && !(acctName.equals(user.profile.get("accName")) && identityId.equals(user.profile.get("identityNo")))) {
            refusal = "持卡人须为商户本人";
        }
        List<Card> cards = cardsOf(creditCards, user.merchantId);
        Card card = find(cards, acctNo);
        if (card == null) {
            card = new Card();
            card.cardNo = acctNo;
            card.bankName = bankName(acctNo);
            cards.add(card);
        }
        card.status = refusal == null ? "0" : "3";
        return refusal == null ? Answers.ok("信用卡认证成功", null) : Answers.fail("认证失败：" + refusal);
    }

    private Object getCreditCardList(WebRequest request) {
        ServerState.User user = request.user();
        if (user == null) {
            return Answers.notLoggedIn();
        }
        JSONArray data = new JSONArray();
        for (Card card : cardsOf(creditCards, user.merchantId)) {
            JSONObject item = new JSONObject(true);
            item.put("bankName", card.bankName);
            item.put("acctNo", card.cardNo);
            item.put("status", card.status);
            data.add(item);
        }
        return Answers.ok(data);
    }

    private ServerState.Transaction newTransaction(ServerState.User user, String kind, String payType, long amount) {
        ServerState.Transaction t = new ServerState.Transaction();
        t.transNo = ServerState.date(new java.util.Date(), "yyyyMMddHHmmss") + String.format("%04d", ++orderSeq);
        t.merchantId = user.merchantId;
        t.kind = kind;
        t.payType = payType;
        t.amount = amount;
        state.transactions.add(t);
        return t;
    }

    /** The result fields of the pay pushes and answers (amount in fen). */
    private JSONObject result(ServerState.Transaction t) {
        ServerState.User user = state.userByMerchantId(t.merchantId);
        String merchantName = user == null ? "" : user.profile.get("merchantName");
        JSONObject data = new JSONObject(true);
        data.put("orderId", t.transNo);
        data.put("chOrderId", t.extra.get("chOrderId"));
        data.put("productName", (merchantName == null || merchantName.isEmpty() ? "商户" : merchantName) + "收款");
        data.put("transTime", ServerState.date(t.time, "yyyy-MM-dd HH:mm:ss"));
        data.put("payType", t.kind.equals("weixin") ? "微信支付" : t.kind.equals("alipay") ? "支付宝支付" : "银联二维码");
        data.put("status", t.approved() ? "3" : t.respCode == null ? "1" : "2");
        data.put("amount", String.valueOf(t.amount));
        return data;
    }

    private String channelOrderId() {
        return "42" + ServerState.date(new java.util.Date(), "yyyyMMdd") + String.format("%010d", state.random().nextInt(1000000000));
    }

    static JSONObject page(JSONArray all, String start, String limit) {
        int from = toInt(start, 0);
        int size = toInt(limit, 20);
        JSONArray root = new JSONArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            root.add(all.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("start", from);
        data.put("limit", size);
        data.put("totalProperty", all.size());
        data.put("root", root);
        return data;
    }

    static int toInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    /** Yuan as the app sends it ("12.5") to fen; -1 when it is no amount. */
    static long fen(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
        } catch (Exception e) {
            return -1;
        }
    }

    static String yuan(long fen) {
        return new BigDecimal(fen).movePointLeft(2).toPlainString();
    }

    /** 16 to 19 digits with a good Luhn check digit. */
    static boolean validCardNo(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            int digit = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    static String bankName(String cardNo) {
        for (String[] bank : BANKS) {
            if (cardNo.startsWith(bank[0])) {
                return bank[1];
            }
        }
        return "银联卡";
    }

    private static List<Card> cardsOf(Map<String, List<Card>> all, String merchantId) {
        List<Card> cards = all.get(merchantId);
        if (cards == null) {
            cards = new ArrayList<Card>();
            all.put(merchantId, cards);
        }
        return cards;
    }

    private static Card find(List<Card> cards, String cardNo) {
        for (Card card : cards) {
            if (card.cardNo.equals(cardNo)) {
                return card;
            }
        }
        return null;
    }

    static Object[] html(String text) {
        return new Object[]{"text/html;charset=UTF-8",
                "<html><head><meta charset=\"UTF-8\"></head><body><h3>" + text + "</h3></body></html>"};
    }
}
