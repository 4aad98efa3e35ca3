/*
 * Part of the backend stand-in (see PosServer): the merchant's wallet, withdrawals, financing redeems and
 * transaction history, all computed from the payments (ServerState.transactions: the ISO host's card sales,
 * kind "consume"; the QR and no-card payments), the rewards (ServerState.bonuses), the withdrawals and the
 * financing purchases the server holds. Amounts in answers are fen unless said otherwise.
 * - Balances: POS = approved card sales - POS withdrawals (type 1); online = the other approved payments -
 *   online withdrawals (type 0); bonus = the user's e-coins (ServerState.User.bonus, what the mall spends) +
 *   rewards - wallet withdrawals (type 2); balance = redeemed purchases (amount and profit), interest = their
 *   profit. No points are earned here: integral is 0. The fees a merchant pays the platform by card (VIP,
 *   missions, agent fee: payments with a scene type) are listed but are no takings.
 * - getWallet: balance, onlineBalance, bonus, integral, interest (the wallet's screens and the mall read it).
 * - queryMerchantAmount: the POS balance in yuan, as the answer's message.
 * - withdraw (type, amount in yuan): refused past the balance of that type, and a POS withdrawal past the
 *   merchant's withdraw limit (profile withdrawLimit in yuan; none or 0: 10000); the batch number goes back
 *   as the message. A withdrawal is under review for two hours, then paid.
 * - getWalletBonusDetailList (start, limit): the bonus's entries, newest first: rewards (detailType 0) and
 *   wallet withdrawals (1).
 * - getWalletOlDetailList (detailType 0 all, 1 in, 2 out; timeType; start, limit): the online balance's
 *   entries, newest first: payments in (1), online withdrawals out (2).
 * - redeem (projectId, purchaseId): the merchant's purchase of a project that has ended; its amount and
 *   profit (amount x rate x days / 365) go to the balance. Not ended, or already redeemed: refused.
 * - getTransDetail (transType 0 all, 1 online, 2 quick pay, 3 POS; timeType; start, limit): the merchant's
 *   approved payments, newest first, with the totals of the page.
 * - getTransFundStatus (transId): where a payment's money is. Withdrawals take a channel's payments oldest
 *   first: a payment that withdrawals cover is "1" (the withdrawal under review) or "2" (paid); one not yet
 *   covered is "0", waiting in the balance; one that was not approved, or was revoked or reversed, is "3"; a fee
 *   is "2".
 * timeType: 0 the last hour, 1 the last 24 hours, 2 the last week, 3 the last 30 days; none: all.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class WalletCommands {

    /** A withdrawal is paid this long after it was asked for. */
    static final long REVIEW_MILLIS = 2 * 3600000L;
    /** The POS withdraw limit of a merchant that has none of its own, in fen. */
    static final long DEFAULT_WITHDRAW_LIMIT = 1000000;

    private final ServerState state;
    private int batchSeq;

    private WalletCommands(ServerState state) {
        this.state = state;
    }

    static void register(PosServer server) {
        final WalletCommands wallet = new WalletCommands(server.state());
        server.command("getWallet", request -> wallet.loggedIn(request) ? wallet.getWallet(request.user()) : Answers.notLoggedIn());
        server.command("queryMerchantAmount", request -> wallet.loggedIn(request)
                ? Answers.ok(MainCommands.yuan(balance(wallet.state, request.user(), "1")), null) : Answers.notLoggedIn());
        server.command("withdraw", request -> wallet.loggedIn(request) ? wallet.withdraw(request) : Answers.notLoggedIn());
        server.command("getWalletBonusDetailList", request -> wallet.loggedIn(request) ? wallet.bonusDetails(request) : Answers.notLoggedIn());
        server.command("getWalletOlDetailList", request -> wallet.loggedIn(request) ? wallet.onlineDetails(request) : Answers.notLoggedIn());
        server.command("redeem", request -> wallet.loggedIn(request) ? wallet.redeem(request) : Answers.notLoggedIn());
        server.command("getTransDetail", request -> wallet.loggedIn(request) ? wallet.transDetail(request) : Answers.notLoggedIn());
        server.command("getTransFundStatus", request -> wallet.loggedIn(request) ? wallet.fundStatus(request) : Answers.notLoggedIn());
    }

    private boolean loggedIn(WebRequest request) {
        return request.user() != null;
    }

    private Object getWallet(ServerState.User user) {
        long balance = 0;
        long interest = 0;
        for (ServerState.Purchase purchase : state.purchases) {
            if (purchase.merchantId.equals(user.merchantId) && purchase.redeemDate != null) {
                balance += purchase.amount + profit(purchase);
                interest += profit(purchase);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("balance", String.valueOf(balance));
        data.put("onlineBalance", String.valueOf(balance(state, user, "0")));
        data.put("bonus", String.valueOf(balance(state, user, "2")));
        data.put("integral", "0");
        data.put("interest", String.valueOf(interest));
        return Answers.ok(data);
    }

    /**
     * What the merchant may withdraw of this type: what came in less what was withdrawn. The wallet's (type "2") is
     * also what the mall's e-coins are.
     */
    static long balance(ServerState state, ServerState.User user, String type) {
        long in = type.equals("2") ? user.bonus : 0;
        if (type.equals("2")) {
            for (ServerState.Bonus bonus : state.bonuses) {
                in += bonus.merchantId.equals(user.merchantId) ? bonus.amount : 0;
            }
        } else {
            for (ServerState.Transaction t : payments(state, user.merchantId, type)) {
                in += t.amount;
            }
        }
        for (ServerState.Withdrawal w : withdrawals(state, user.merchantId, type)) {
            in -= w.amount;
        }
        return in;
    }

    private Object withdraw(WebRequest request) {
        ServerState.User user = request.user();
        String type = request.param("type");
        long amount = fen(request.param("amount"));
        if (!"0".equals(type) && !"1".equals(type) && !"2".equals(type)) {
            return Answers.fail("提现类型有误");
        }
        if (amount <= 0) {
            return Answers.fail("请输入正确的金额");
        }
        long limit = fen(user.profile.get("withdrawLimit"));
        limit = limit > 0 ? limit : DEFAULT_WITHDRAW_LIMIT;
        if (type.equals("1") && amount > limit) {
            return Answers.fail("提现金额不能大于提现额度" + MainCommands.yuan(limit) + "元");
        }
        if (amount > balance(state, user, type)) {
            return Answers.fail("可提现余额不足");
        }
        ServerState.Withdrawal w = new ServerState.Withdrawal();
        w.batchNo = ServerState.date(w.time, "yyyyMMddHHmmss") + String.format("%04d", ++batchSeq);
        w.merchantId = user.merchantId;
        w.type = type;
        w.amount = amount;
        state.withdrawals.add(w);
        return Answers.ok(w.batchNo, null);
    }

    private Object bonusDetails(WebRequest request) {
        String merchantId = request.user().merchantId;
        List<JSONObject> entries = new ArrayList<JSONObject>();
        for (ServerState.Bonus bonus : state.bonuses) {
            if (bonus.merchantId.equals(merchantId)) {
                String remarks = "friend".equals(bonus.source) ? "好友交易分润" : "vip".equals(bonus.source) ? "好友升级VIP奖励"
                        : "agent".equals(bonus.source) ? "好友代理返佣" : "现金任务奖励";
                entries.add(entry("bonus", bonus.amount, "0", remarks, bonus.date));
            }
        }
        for (ServerState.Withdrawal w : withdrawals(state, merchantId, "2")) {
            entries.add(entry("bonus", w.amount, "1", "钱包提现", w.time));
        }
        return Answers.ok(page(entries, request));
    }

    private Object onlineDetails(WebRequest request) {
        String merchantId = request.user().merchantId;
        String detailType = request.param("detailType");
        long since = since(request.param("timeType"));
        List<JSONObject> entries = new ArrayList<JSONObject>();
        for (ServerState.Transaction t : payments(state, merchantId, "0")) {
            if (!"2".equals(detailType) && t.time.getTime() >= since) {
                entries.add(entry("amount", t.amount, "1", kindName(t.kind) + "收款", t.time));
            }
        }
        for (ServerState.Withdrawal w : withdrawals(state, merchantId, "0")) {
            if (!"1".equals(detailType) && w.time.getTime() >= since) {
                entries.add(entry("amount", w.amount, "2", "手机支付提现", w.time));
            }
        }
        return Answers.ok(page(entries, request));
    }

    private Object redeem(WebRequest request) {
        ServerState.User user = request.user();
        ServerState.Purchase purchase = null;
        for (ServerState.Purchase p : state.purchases) {
            if (p.id.equals(request.param("purchaseId")) && p.projectId.equals(request.param("projectId"))
                    && p.merchantId.equals(user.merchantId)) {
                purchase = p;
            }
        }
        if (purchase == null) {
            return Answers.fail("购买记录不存在");
        }
        if (purchase.redeemDate != null) {
            return Answers.fail("该笔理财已赎回");
        }
        if (purchase.endDate.after(new Date())) {
            return Answers.fail("项目尚未结算，暂不能赎回");
        }
        purchase.redeemDate = new Date();
        return Answers.ok("赎回成功，" + MainCommands.yuan(purchase.amount + profit(purchase)) + "元已转入钱包", null);
    }

    private Object transDetail(WebRequest request) {
        ServerState.User user = request.user();
        String transType = request.param("transType");
        long since = since(request.param("timeType"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (ServerState.Transaction t : payments(state, user.merchantId, null)) {
            boolean pos = "consume".equals(t.kind);
            boolean quick = "quickpay".equals(t.kind);
            if (t.time.getTime() < since || "1".equals(transType) && (pos || quick)
                    || "2".equals(transType) && !quick || "3".equals(transType) && !pos) {
                continue;
            }
            ServerState.Device device = t.sn == null ? null : state.devices.get(t.sn);
            JSONObject row = new JSONObject(true);
            row.put("id", t.transNo);
            row.put("appFlowNo", t.transNo);
            row.put("cardNo", t.cardNo == null ? "" : t.cardNo);
            row.put("transDate", ServerState.date(t.time, "yyyy-MM-dd'T'HH:mm:ss"));
            row.put("createDate", ServerState.date(t.time, "yyyy-MM-dd'T'HH:mm:ss"));
            row.put("txAmt", String.valueOf(t.amount));
            row.put("chType", chType(t.kind));
            row.put("status", "1");
            row.put("sceneType", t.sceneType);
            row.put("merchantId", device != null ? device.chMerchantNo : user.merchantId);
            row.put("merchantName", user.profile.get("merchantName"));
            row.put("terminalId", device != null ? device.chTerminalNo : "");
            row.put("batchNo", t.batchNo);
            row.put("traceNo", t.traceNo);
            row.put("refNo", t.refNo);
            row.put("authNo", t.authCode);
            rows.add(row);
        }
        return Answers.ok(page(rows, request));
    }

    private Object fundStatus(WebRequest request) {
        ServerState.Transaction t = state.transaction(request.param("transId"));
        if (t == null || !t.merchantId.equals(request.user().merchantId)) {
            return Answers.fail("交易不存在");
        }
        JSONObject data = new JSONObject(true);
        if (!t.approved()) {
            data.put("status", "3");
            data.put("statusRemarks", "交易未成功或已撤销，资金不入账");
            return Answers.ok(data);
        }
        if (t.sceneType != null) {
            data.put("status", "2");
            data.put("statusRemarks", "服务费已付给平台，不计入可提现金额");
            return Answers.ok(data);
        }
        String type = "consume".equals(t.kind) ? "1" : "0";
        long upTo = 0;
        for (ServerState.Transaction earlier : payments(state, t.merchantId, type)) {
            upTo += earlier.time.getTime() <= t.time.getTime() ? earlier.amount : 0;
        }
        long withdrawn = 0;
        List<ServerState.Withdrawal> withdrawals = withdrawals(state, t.merchantId, type);
        withdrawals.sort((a, b) -> a.time.compareTo(b.time));
        for (ServerState.Withdrawal w : withdrawals) {
            withdrawn += w.amount;
            if (withdrawn >= upTo) {
                boolean paid = System.currentTimeMillis() - w.time.getTime() >= REVIEW_MILLIS;
                data.put("status", paid ? "2" : "1");
                data.put("statusRemarks", (paid ? "资金已提现到账，批次号" : "资金提现审核中，批次号") + w.batchNo);
                return Answers.ok(data);
            }
        }
        data.put("status", "0");
        data.put("statusRemarks", "资金已入账，待提现");
        return Answers.ok(data);
    }

    /**
     * The merchant's approved payments, newest first: all (type null), or the takings of a withdraw type ("1" POS,
     * "0" online), which leave out the fees the merchant paid the platform by card (those with a scene type).
     */
    private static List<ServerState.Transaction> payments(ServerState state, String merchantId, String type) {
        List<ServerState.Transaction> list = new ArrayList<ServerState.Transaction>();
        for (ServerState.Transaction t : state.transactionsOf(merchantId)) {
            if (t.approved() && !"revoke".equals(t.kind)
                    && (type == null || t.sceneType == null && type.equals("consume".equals(t.kind) ? "1" : "0"))) {
                list.add(t);
            }
        }
        list.sort((a, b) -> b.time.compareTo(a.time));
        return list;
    }

    private static List<ServerState.Withdrawal> withdrawals(ServerState state, String merchantId, String type) {
        List<ServerState.Withdrawal> list = new ArrayList<ServerState.Withdrawal>();
        for (ServerState.Withdrawal w : state.withdrawals) {
            if (w.merchantId.equals(merchantId) && w.type.equals(type)) {
                list.add(w);
            }
        }
        return list;
    }

    /** The profit of a purchase over its term: amount x rate% x days / 365, in whole fen. */
    static long profit(ServerState.Purchase purchase) {
        long days = (purchase.endDate.getTime() - purchase.startDate.getTime()) / 86400000L;
        return new BigDecimal(purchase.amount).multiply(new BigDecimal(purchase.rate)).multiply(BigDecimal.valueOf(days))
                .divide(BigDecimal.valueOf(36500), 0, BigDecimal.ROUND_DOWN).longValue();
    }

    /** The code the app's transaction list shows a kind of payment by (TransDetailAdapter). */
    private static String chType(String kind) {
        switch (kind) {
            case "consume":
                return "0";
            case "weixin":
                return "2";
            case "quickpay":
                return "3";
            case "alipay":
                return "5";
            case "unionpay":
                return "6";
            case "online":
                return "8";
            default:
                return "1";
        }
    }

    static String kindName(String kind) {
        switch (kind) {
            case "weixin":
                return "微信";
            case "alipay":
                return "支付宝";
            case "unionpay":
                return "银联二维码";
            case "online":
                return "无卡支付";
            case "quickpay":
                return "快捷支付";
            default:
                return "手机支付";
        }
    }

    private static JSONObject entry(String amountField, long amount, String detailType, String remarks, Date date) {
        JSONObject entry = new JSONObject(true);
        entry.put(amountField, String.valueOf(amount));
        entry.put("detailType", detailType);
        entry.put("remarks", remarks);
        entry.put("createDate", ServerState.date(date, "yyyy-MM-dd'T'HH:mm:ss"));
        return entry;
    }

    /** The earliest time a timeType lets through (ms). */
    private static long since(String timeType) {
        long[] spans = {3600000L, 86400000L, 7 * 86400000L, 30 * 86400000L};
        int i = timeType == null || !timeType.matches("[0-3]") ? -1 : Integer.parseInt(timeType);
        return i < 0 ? 0 : System.currentTimeMillis() - spans[i];
    }

    /** One page (start, limit) of the entries, newest first, as the app's lists read it. */
    private static JSONObject page(List<JSONObject> entries, WebRequest request) {
        entries.sort((a, b) -> b.getString("createDate").compareTo(a.getString("createDate")));
        return PayCommands.page(new JSONArray(new ArrayList<Object>(entries)), request.param("start"), request.param("limit"));
    }

    /** Yuan as the app writes it ("100.0", "12.34") in fen; -1 when it is no amount. */
    static long fen(String yuan) {
        try {
            return new BigDecimal(yuan).movePointRight(2).setScale(0, BigDecimal.ROUND_DOWN).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
