/*
 * Part of the backend stand-in (see PosServer): the web commands of card payment and the sales slip page.
 * - bindingPos (sn): binds a reader of the server's stock (ServerState.devices; a tester stocks each reader
 *   with its serial number and the master key injected at the factory, see stockReader) to the logged-in
 *   merchant and gives its numbers; a reader not in stock, or bound to another merchant, is refused.
 * - getMerchantDevice: the serial numbers of the merchant's readers.
 * - getTerminalInfo (sn): the numbers of one of the merchant's readers, its batch number and its next trace
 *   number (one past the highest the host has seen from it).
 * - signature (type, appFlowNo, pic, location): keeps the picture for the flow number; a later sale under
 *   that number (or one already made) carries it.
 * - getLastTransDetail: the merchant's latest card sale, or data null.
 * - /appweb/salesslip/build?transId=: the slip page of a payment (by its flow number); one with no card has no card lines.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;

public final class TradeCommands {

    private TradeCommands() {
    }

    /** Puts a reader in the server's stock: its serial number and the master key injected at the factory (or null). */
    public static ServerState.Device stockReader(ServerState state, String sn, byte[] masterKey) {
        ServerState.Device device = new ServerState.Device();
        device.sn = sn;
        device.masterKey = masterKey;
        state.devices.put(sn, device);
        return device;
    }

    static void register(PosServer server) {
        ServerState state = server.state();

        server.command("bindingPos", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            ServerState.Device device = state.devices.get(request.param("sn"));
            if (device == null) {
                return Answers.fail("设备不存在，请联系客服");
            }
            if (device.merchantId != null && !device.merchantId.equals(user.merchantId)) {
                return Answers.fail("该设备已被其他商户绑定");
            }
            if (device.merchantId == null) {
                int seq = 0;
                for (ServerState.Device d : state.devices.values()) {
                    seq += d.terminalNo == null ? 0 : 1;
                }
                device.merchantId = user.merchantId;
                device.merchantNo = user.merchantId;
                device.terminalNo = String.format("%08d", 10000001 + seq);
                device.chMerchantNo = String.format("898%012d", Long.parseLong(user.merchantId));
                device.chTerminalNo = String.format("%08d", 60000001 + seq);
            }
            return Answers.ok("绑定成功", numbers(device));
        });

        server.command("getMerchantDevice", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            JSONArray serialNumbers = new JSONArray();
            for (ServerState.Device device : state.devices.values()) {
                if (user.merchantId.equals(device.merchantId)) {
                    serialNumbers.add(device.sn);
                }
            }
            return Answers.ok(serialNumbers);
        });

        server.command("getTerminalInfo", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            ServerState.Device device = state.devices.get(request.param("sn"));
            if (device == null || !user.merchantId.equals(device.merchantId)) {
                return Answers.fail("设备未绑定");
            }
            int trace = 0;
            for (ServerState.Transaction t : state.transactions) {
                if (device.sn.equals(t.sn) && t.traceNo != null) {
                    trace = Math.max(trace, Integer.parseInt(t.traceNo));
                }
            }
            JSONObject data = numbers(device);
            data.put("serialNo", device.sn);
            data.put("batchNo", device.batchNo);
            data.put("traceNo", String.format("%06d", trace + 1));
            return Answers.ok(data);
        });

        server.command("signature", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            String appFlowNo = request.param("appFlowNo");
            byte[] picture = request.file("pic");
            if (appFlowNo == null || picture == null || picture.length == 0) {
                return Answers.fail("签名上送失败");
            }
            File file = new File(state.outbox(), "signature-" + appFlowNo + "-" + System.nanoTime() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            out.write(picture);
            out.close();
            state.signatures.put(appFlowNo, file.getPath());
            ServerState.Transaction t = state.transaction(appFlowNo);
            if (t != null) {
                t.signaturePath = file.getPath();
            }
            return Answers.ok("签名上送成功", null);
        });

        server.command("getLastTransDetail", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            ServerState.Transaction last = null;
            for (ServerState.Transaction t : state.transactionsOf(user.merchantId)) {
                if ("consume".equals(t.kind)) {
                    last = t;
                }
            }
            if (last == null) {
                return Answers.ok(null);
            }
            JSONObject data = new JSONObject(true);
            data.put("amount", String.format("%.2f", last.amount / 100.0));
            data.put("appFlowNo", last.transNo);
            data.put("refNo", last.refNo);
            data.put("cardNo", last.cardNo);
            data.put("dateTime", ServerState.date(last.time, "yyyy-MM-dd HH:mm:ss"));
            data.put("merchantName", user.profile.get("merchantName"));
            data.put("statusText", statusText(last));
            data.put("sign", last.signaturePath != null);
            return Answers.ok(data);
        });

        server.page("/appweb/salesslip/build", (path, query) -> {
            ServerState.Transaction t = state.transaction(query.get("transId"));
            if (t == null) {
                return new Object[]{"text/html;charset=UTF-8", "<html><body>交易不存在</body></html>"};
            }
            ServerState.User merchant = state.userByMerchantId(t.merchantId);
            StringBuilder html = new StringBuilder("<html><body><h3>").append(t.sn == null ? "交易凭证" : "POS签购单").append("</h3>");
            html.append("<p>商户名称：").append(merchant == null ? "" : merchant.profile.get("merchantName")).append("</p>");
            if (t.sn == null) {
                // a payment with no reader (WeChat, Alipay, UnionPay QR, online): no terminal, card or batch
                html.append("<p>交易类型：").append(WalletCommands.kindName(t.kind)).append("</p>")
                        .append("<p>订单号：").append(t.transNo).append("</p>");
            } else {
                String card = t.cardNo.substring(0, 6) + "******" + t.cardNo.substring(t.cardNo.length() - 4);
                html.append("<p>终端号：").append(state.devices.get(t.sn).chTerminalNo).append("</p>")
                        .append("<p>卡号：").append(card).append("</p>")
                        .append("<p>交易类型：消费</p>")
                        .append("<p>批次号：").append(t.batchNo).append(" 凭证号：").append(t.traceNo).append("</p>")
                        .append("<p>参考号：").append(t.refNo == null ? "" : t.refNo).append("</p>");
            }
            html.append("<p>日期时间：").append(ServerState.date(t.time, "yyyy-MM-dd HH:mm:ss")).append("</p>")
                    .append("<p>金额：RMB ").append(String.format("%.2f", t.amount / 100.0)).append("</p>")
                    .append("<p>").append(statusText(t)).append("</p>");
            if (t.signaturePath != null) {
                html.append("<p>持卡人签名：<img src=\"data:image/jpeg;base64,")
                        .append(Base64.getEncoder().encodeToString(Files.readAllBytes(new File(t.signaturePath).toPath())))
                        .append("\"/></p>");
            }
            return new Object[]{"text/html;charset=UTF-8", html.append("</body></html>").toString()};
        });
    }

    private static JSONObject numbers(ServerState.Device device) {
        JSONObject data = new JSONObject(true);
        data.put("merchantId", device.merchantNo);
        data.put("terminalId", device.terminalNo);
        data.put("chMerchantId", device.chMerchantNo);
        data.put("chTerminalId", device.chTerminalNo);
        return data;
    }

    private static String statusText(ServerState.Transaction t) {
        if (t.reversed) {
            return "已冲正";
        }
        if (t.revoked) {
            return "已撤销";
        }
        return "00".equals(t.respCode) ? "交易成功" : "交易失败：" + t.respMsg;
    }
}
