/*
 * Part of the backend stand-in (see PosServer): the merchant's income, friends, VIP days, cash missions,
 * team and agent registration, computed from the merchants, invitations and transactions the state holds.
 *
 * Income rules. A merchant's friends are the merchants it invited (User.inviterMerchantId). The ISO host
 * calls approved() for each approved card payment, with the scene type of its field 48 (RequestHandler:
 * 5 agent fee, 6 + mission id a cash mission's fee, 7 a VIP upgrade; none for a plain sale), and undone()
 * for a sale it reverses or revokes, which takes back what the payment earned (bonuses and VIP days).
 * - A plain card sale: the merchant's inviter earns 0.1% of it (fen, rounded down) as "friend" income; the
 *   sale counts toward the merchant's cash missions.
 * - A VIP upgrade (scene 7, the app's posVipCost): the merchant gets POS_VIP_DAYS days of card-swipe VIP
 *   (bought); its inviter earns 20% of the fee as "vip" income and INVITE_VIP_DAYS days of VIP (earned by an
 *   invitation).
 * - A cash mission (scene 6 + mission id; the app sends Constants.MISSIONIDID, 400002): paying the fee of
 *   400002 (押金机激活, the 120 yuan PromoteFragment asks for) activates the merchant's deposit reader; its
 *   plain sales after that count toward the mission. Mission 400001 needs no taking and counts every plain
 *   sale. The sale that brings a mission in progress to its last stage earns its rebate as "task" income.
 * - An agent fee (scene 5, after regContractOrganStep2): the merchant becomes an agent (userType "2"); its
 *   inviter earns the whole fee as "agent" income (the screen shows it as 返佣金额).
 *
 * Commands (the session's merchant; merchantId names it, or for incomeDetail the friend whose income to list):
 * - fromFriendIncome (searchParam, start, limit): total income, income of the last three months and this
 *   month, and one row per merchant the income came from (the merchant's own under an empty name).
 * - incomeDetail (merchantId, startDate, endDate yyyyMMdd, start, limit): the single rewards in the range.
 * - getFriendData (searchParam, start, limit): friends with their VIP flags, and the counts.
 * - getVipDetail (searchParam, start, limit): the VIP days given to the merchant; searchParam filters by
 *   name, phone, how they came (购买, 邀请奖励) or kind (刷卡VIP, 在线VIP).
 * - getMission: the cash missions with the merchant's status and progress; the page
 *   /posp/mission/?cmd=getMissionDetail&missionId=&merchantId= describes one.
 * - myTermInfo, myTermDirectMemberInfo (start, limit): the team three invitation levels deep.
 * - regContractOrganStep2 (receivingCity, receivingAddress): the agent application, paid by AgentFeeTrans.
 * - getShareContent: the invitation text with the merchant's invite code and its QR picture.
 * Pages under /appweb/invite: the VIP upgrade page (?merchantId=), the invite QR page (/qrReg?invite=tel),
 * the QR picture (/qr.png?inviteCode=) of the registration link (/reg?inviteCode=).
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class ProfitCommands {

    public static final int POS_VIP_DAYS = 90;
    public static final long POS_VIP_PRICE = 19800;
    public static final int INVITE_VIP_DAYS = 30;
    /** The host the code fixes for its invitation addresses (App.inviteUrl, invitePospUrl) */
    static final String INVITE_HOST = "pay.example:" + PosServer.DEFAULT_HTTPS_PORT;

    /** A cash mission of the catalogue: amounts in yuan, stages the progress nodes. */
    static final class Mission {
        final String id;
        final String type;
        final String name;
        final long fee;
        final long[] stages;
        final long rebate;
        final String remarks;

        Mission(String id, String type, String name, long fee, long[] stages, long rebate, String remarks) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.fee = fee;
            this.stages = stages;
            this.rebate = rebate;
            this.remarks = remarks;
        }

        long goal() {
            return stages[stages.length - 1];
        }
    }

    static final String DEPOSIT_MISSION = "400002";
    static final Mission[] MISSIONS = {
            new Mission(DEPOSIT_MISSION, "4", "押金机激活", 120, new long[]{1000, 3000}, 120,
                    "刷卡支付120元押金激活押金机，激活后累计刷卡满3000元，押金作为奖励返还。"),
            new Mission("400001", "0", "刷卡达标奖励", 0, new long[]{1000, 2000}, 20,
                    "累计刷卡满2000元，奖励20元。"),
    };

    private ProfitCommands() {
    }

    static void register(PosServer server) {
        ServerState state = server.state();

        server.command("fromFriendIncome", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            String key = request.param("searchParam");
            Map<String, long[]> sums = new LinkedHashMap<String, long[]>();
            long total = 0;
            long[] months = new long[4];
            for (ServerState.Bonus bonus : bonusesOf(state, user)) {
                total += bonus.amount;
                int ago = monthsAgo(bonus.date);
                if (ago <= 3) {
                    months[3 - ago] += bonus.amount;
                }
                String from = bonus.fromMerchantId == null ? "" : bonus.fromMerchantId;
                sums.computeIfAbsent(from, k -> new long[1])[0] += bonus.amount;
            }
            List<Map.Entry<String, long[]>> order = new ArrayList<Map.Entry<String, long[]>>(sums.entrySet());
            order.sort((a, b) -> Long.compare(b.getValue()[0], a.getValue()[0]));
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (Map.Entry<String, long[]> entry : order) {
                ServerState.User from = state.userByMerchantId(entry.getKey());
                JSONObject row = new JSONObject(true);
                row.put("fromMerchantId", entry.getKey());
                row.put("fromLinkman", from == null ? "" : name(from));
                row.put("fromTel", from == null ? "" : from.tel);
                row.put("sumBonus", MainCommands.yuan(entry.getValue()[0]));
                if (matches(key, row.getString("fromLinkman"), row.getString("fromTel"))) {
                    rows.add(row);
                }
            }
            JSONObject data = page(rows, request);
            data.put("totalIncome", MainCommands.yuan(total));
            data.put("firstMonthIncome", MainCommands.yuan(months[0]));
            data.put("secondMonthIncome", MainCommands.yuan(months[1]));
            data.put("thirdMonthIncome", MainCommands.yuan(months[2]));
            data.put("fourthMonthIncome", MainCommands.yuan(months[3]));
            return Answers.ok(data);
        });

        server.command("incomeDetail", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            String from = user.merchantId.equals(request.param("merchantId")) ? null : request.param("merchantId");
            String startDate = request.param("startDate");
            String endDate = request.param("endDate");
            List<ServerState.Bonus> bonuses = bonusesOf(state, user);
            bonuses.sort((a, b) -> b.date.compareTo(a.date));
            long total = 0;
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (ServerState.Bonus bonus : bonuses) {
                String day = ServerState.date(bonus.date, "yyyyMMdd");
                if ((from != null && !from.equals(bonus.fromMerchantId))
                        || (startDate != null && day.compareTo(startDate) < 0) || (endDate != null && day.compareTo(endDate) > 0)) {
                    continue;
                }
                total += bonus.amount;
                ServerState.User source = state.userByMerchantId(bonus.fromMerchantId);
                JSONObject row = new JSONObject(true);
                row.put("source", sourceText(bonus.source));
                row.put("fromLinkman", source == null ? "" : name(source));
                row.put("bonus", MainCommands.yuan(bonus.amount));
                row.put("date", ServerState.date(bonus.date, "yyyy-MM-dd HH:mm"));
                rows.add(row);
            }
            JSONObject data = page(rows, request);
            data.put("totalIncome", MainCommands.yuan(total));
            data.putAll(friendCounts(state, user));
            data.put("invitedMerchantNum", data.remove("friendNum"));
            return Answers.ok(data);
        });

        server.command("getFriendData", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (ServerState.User friend : friends(state, user)) {
                if (matches(request.param("searchParam"), name(friend), friend.tel)) {
                    JSONObject row = new JSONObject(true);
                    row.put("name", name(friend));
                    row.put("isPosVip", state.vipRemainderDays(friend.merchantId, "1") > 0 ? "是" : "否");
                    row.put("isOnlineVip", state.vipRemainderDays(friend.merchantId, "2") > 0 ? "是" : "否");
                    rows.add(row);
                }
            }
            JSONObject data = page(rows, request);
            data.putAll(friendCounts(state, user));
            return Answers.ok(data);
        });

        server.command("getVipDetail", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (int i = state.vipGrants.size() - 1; i >= 0; i--) {
                ServerState.VipGrant grant = state.vipGrants.get(i);
                if (!grant.merchantId.equals(user.merchantId)) {
                    continue;
                }
                ServerState.User from = state.userByMerchantId(grant.fromMerchantId);
                JSONObject row = new JSONObject(true);
                row.put("fromLinkman", from == null ? "" : name(from));
                row.put("fromTel", from == null ? "" : from.tel);
                row.put("fromType", "2".equals(grant.fromType) ? "邀请奖励" : "购买");
                row.put("createDate", ServerState.date(grant.createDate, "yyyy-MM-dd"));
                row.put("vipType", "2".equals(grant.vipType) ? "在线VIP" : "刷卡VIP");
                row.put("dayNum", String.valueOf(grant.dayNum));
                if (matches(request.param("searchParam"), row.getString("fromLinkman"), row.getString("fromTel"),
                        row.getString("fromType"), row.getString("vipType"))) {
                    rows.add(row);
                }
            }
            return Answers.ok(page(rows, request));
        });

        server.command("getMission", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < MISSIONS.length; i++) {
                Mission mission = MISSIONS[i];
                JSONObject item = new JSONObject(true);
                item.put("id", mission.id);
                item.put("missionId", mission.id);
                item.put("missionType", mission.type);
                item.put("name", mission.name);
                StringBuilder stages = new StringBuilder();
                StringBuilder stageText = new StringBuilder();
                for (long stage : mission.stages) {
                    stages.append(stages.length() == 0 ? "" : ",").append(stage);
                    stageText.append(stageText.length() == 0 ? "" : ",").append(stage).append("元");
                }
                item.put("stages", stages.toString());
                item.put("stageText", stageText.toString());
                item.put("unit", "元");
                item.put("rebateAmount", String.valueOf(mission.rebate));
                item.put("sort", String.valueOf(i + 1));
                item.put("remarks", mission.remarks);
                item.put("progressTip", "已刷卡");
                item.put("currentProgress", String.valueOf(progress(state, user, mission) / 100));
                item.put("status", status(state, user, mission));
                item.put("obtainWipeCardAmount", String.valueOf(mission.fee));
                item.put("finishWipeCardAmount", String.valueOf(mission.goal()));
                list.add(item);
            }
            return Answers.ok(list);
        });

        server.page("/posp/mission", (path, query) -> {
            ServerState.User user = state.userByMerchantId(query.get("merchantId"));
            Mission mission = mission(query.get("missionId"));
            if (user == null || mission == null) {
                return new Object[]{"text/html;charset=UTF-8", "<html><body>任务不存在</body></html>"};
            }
            String[] statusText = {"未开启", "可领取", "进行中", "已完成", "可领奖", "已领奖", "已失败"};
            return new Object[]{"text/html;charset=UTF-8", "<html><body><h3>" + mission.name + "</h3>"
                    + "<p>" + mission.remarks + "</p>"
                    + (mission.fee > 0 ? "<p>领取需刷卡：" + mission.fee + "元</p>" : "")
                    + "<p>奖励：" + mission.rebate + "元</p>"
                    + "<p>进度：" + progress(state, user, mission) / 100 + "/" + mission.goal() + "元</p>"
                    + "<p>状态：" + statusText[Integer.parseInt(status(state, user, mission))] + "</p></body></html>"};
        });

        server.command("myTermInfo", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            int[] levels = levels(state, user);
            JSONObject data = new JSONObject(true);
            data.put("merchantId", user.merchantId);
            data.put("memberName", name(user));
            data.put("tel", user.tel);
            data.put("levelOneMemberNum", String.valueOf(levels[0]));
            data.put("levelTwoMemberNum", String.valueOf(levels[1]));
            data.put("levelThreeMemberNum", String.valueOf(levels[2]));
            return Answers.ok(data);
        });

        server.command("myTermDirectMemberInfo", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (ServerState.User friend : friends(state, user)) {
                int[] levels = levels(state, friend);
                long income = 0;
                for (ServerState.Bonus bonus : bonusesOf(state, user)) {
                    income += friend.merchantId.equals(bonus.fromMerchantId) ? bonus.amount : 0;
                }
                JSONObject row = new JSONObject(true);
                row.put("merchantId", friend.merchantId);
                row.put("memberName", name(friend));
                row.put("levelTwoMemberNum", String.valueOf(levels[0]));
                row.put("levelThreeMemberNum", String.valueOf(levels[1]));
                row.put("totalIncome", MainCommands.yuan(income));
                row.put("totalTradingVolume", MainCommands.yuan(sales(state, friend, null)));
                rows.add(row);
            }
            return Answers.ok(page(rows, request));
        });

        server.command("regContractOrganStep2", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            String city = request.param("receivingCity");
            String address = request.param("receivingAddress");
            if (city == null || city.isEmpty() || address == null || address.trim().isEmpty()) {
                return Answers.fail("请填写收货城市和地址");
            }
            if ("2".equals(user.profile.get("userType"))) {
                return Answers.fail("您已是代理商");
            }
            user.profile.put("receivingCity", city);
            user.profile.put("receivingAddress", address);
            return Answers.ok("申请已提交，请刷卡支付代理费", null);
        });

        server.command("getShareContent", request -> {
            ServerState.User user = request.user();
            if (user == null) {
                return Answers.notLoggedIn();
            }
            JSONObject data = new JSONObject(true);
            data.put("title", "邀请您一起用手机收款");
            data.put("content", name(user) + "邀请您注册商户，邀请码" + user.inviteCode + "：" + registrationLink(user));
            data.put("imageUrl", "https://" + INVITE_HOST + "/appweb/invite/qr.png?inviteCode=" + user.inviteCode);
            return Answers.ok(data);
        });

        server.page("/appweb/invite", (path, query) -> {
            if (path.endsWith("/qr.png")) {
                ServerState.User inviter = byInviteCode(state, query.get("inviteCode"));
                return inviter == null ? null : new Object[]{"image/png", qrPicture(registrationLink(inviter))};
            }
            if (path.endsWith("/qrReg")) {
                ServerState.User inviter = state.user(query.get("invite"));
                return inviter == null ? null : new Object[]{"text/html;charset=UTF-8", "<html><body><h3>扫码注册</h3>"
                        + "<p>邀请人：" + name(inviter) + "</p><p>邀请码：" + inviter.inviteCode + "</p>"
                        + "<img src=\"qr.png?inviteCode=" + inviter.inviteCode + "\"/></body></html>"};
            }
            if (path.endsWith("/reg")) {
                ServerState.User inviter = byInviteCode(state, query.get("inviteCode"));
                return inviter == null ? null : new Object[]{"text/html;charset=UTF-8", "<html><body><p>"
                        + name(inviter) + "邀请您注册商户：下载App，注册时填写邀请码" + inviter.inviteCode + "</p></body></html>"};
            }
            ServerState.User user = state.userByMerchantId(query.get("merchantId"));
            return user == null ? null : new Object[]{"text/html;charset=UTF-8", "<html><body><h3>升级刷卡VIP</h3>"
                    + "<p>" + MainCommands.yuan(POS_VIP_PRICE) + "元享" + POS_VIP_DAYS + "天刷卡VIP</p>"
                    + "<p>刷卡VIP剩余" + state.vipRemainderDays(user.merchantId, "1") + "天</p></body></html>"};
        });
    }

    /** The state's answer to an approved card payment: the rewards it earns (see the rules above). */
    public static void approved(ServerState state, ServerState.Transaction t) {
        ServerState.User user = state.userByMerchantId(t.merchantId);
        if (user == null) {
            return;
        }
        ServerState.User inviter = state.userByMerchantId(user.inviterMerchantId);
        if (t.sceneType == null) {
            if (inviter != null && t.amount / 1000 > 0) {
                bonus(state, inviter, user, "friend", t.amount / 1000, t, null);
            }
            for (Mission mission : MISSIONS) {
                if ("2".equals(status(state, user, mission)) && progress(state, user, mission) >= mission.goal() * 100) {
                    bonus(state, user, null, "task", mission.rebate * 100, t, mission.id);
                }
            }
        } else if (t.sceneType.equals("7")) {
            grant(state, user, null, "1", POS_VIP_DAYS, t);
            if (inviter != null) {
                bonus(state, inviter, user, "vip", t.amount * 20 / 100, t, null);
                grant(state, inviter, user, "2", INVITE_VIP_DAYS, t);
            }
        } else if (t.sceneType.equals("5") && user.profile.containsKey("receivingAddress")) {
            user.profile.put("userType", "2");
            if (inviter != null) {
                bonus(state, inviter, user, "agent", t.amount, t, null);
            }
        }
    }

    /** A reversed or revoked payment: the bonuses and VIP days it earned are taken back. */
    public static void undone(ServerState state, ServerState.Transaction t) {
        if (t.transNo != null) {
            state.bonuses.removeIf(bonus -> t.transNo.equals(bonus.transNo));
            state.vipGrants.removeIf(grant -> t.transNo.equals(grant.transNo));
        }
    }

    /** What the login and status answers add: the VIP flags and days, and the reader's deposit state. */
    static JSONObject memberStatus(ServerState state, ServerState.User user) {
        int posDays = state.vipRemainderDays(user.merchantId, "1");
        int onlineDays = state.vipRemainderDays(user.merchantId, "2");
        JSONObject data = new JSONObject(true);
        data.put("isPosVip", posDays > 0 ? "1" : "0");
        data.put("posRemainderDays", String.valueOf(posDays));
        data.put("isOnlineVip", onlineDays > 0 ? "1" : "0");
        data.put("onlineRemainderDays", String.valueOf(onlineDays));
        boolean bound = false;
        boolean deposit = false;
        for (ServerState.Device device : state.devices.values()) {
            bound |= user.merchantId.equals(device.merchantId);
            deposit |= user.merchantId.equals(device.merchantId) && device.deposit;
        }
        // "0" no reader, "1" a deposit reader not yet activated, "2" activated, "3" an own reader
        data.put("isDepositDevice", !bound ? "0" : !deposit ? "3" : activation(state, user) == null ? "1" : "2");
        return data;
    }

    private static void bonus(ServerState state, ServerState.User to, ServerState.User from, String source, long fen,
                              ServerState.Transaction t, String missionId) {
        ServerState.Bonus bonus = new ServerState.Bonus();
        bonus.merchantId = to.merchantId;
        bonus.fromMerchantId = from == null ? null : from.merchantId;
        bonus.source = source;
        bonus.amount = fen;
        bonus.transNo = t.transNo;
        bonus.missionId = missionId;
        state.bonuses.add(bonus);
    }

    private static void grant(ServerState state, ServerState.User to, ServerState.User from, String fromType, int days,
                              ServerState.Transaction t) {
        ServerState.VipGrant grant = new ServerState.VipGrant();
        grant.merchantId = to.merchantId;
        grant.fromMerchantId = from == null ? null : from.merchantId;
        grant.fromType = fromType;
        grant.dayNum = days;
        grant.transNo = t.transNo;
        state.vipGrants.add(grant);
    }

    private static Mission mission(String id) {
        for (Mission mission : MISSIONS) {
            if (mission.id.equals(id)) {
                return mission;
            }
        }
        return null;
    }

    /** The merchant's earliest approved payment of the deposit mission's fee, or null. */
    private static ServerState.Transaction activation(ServerState state, ServerState.User user) {
        for (ServerState.Transaction t : state.transactionsOf(user.merchantId)) {
            if ("6".equals(t.sceneType) && DEPOSIT_MISSION.equals(t.extra.get("missionId")) && t.approved()) {
                return t;
            }
        }
        return null;
    }

    /** 0 未开启, 1 可领取, 2 进行中, 5 已领奖 */
    static String status(ServerState state, ServerState.User user, Mission mission) {
        for (ServerState.Bonus bonus : state.bonuses) {
            if (user.merchantId.equals(bonus.merchantId) && mission.id.equals(bonus.missionId)) {
                return "5";
            }
        }
        if (!mission.id.equals(DEPOSIT_MISSION)) {
            return "2";
        }
        String deposit = memberStatus(state, user).getString("isDepositDevice");
        return deposit.equals("1") ? "1" : deposit.equals("2") ? "2" : "0";
    }

    /** The plain sales (fen) that count toward the mission: since the deposit was paid, for the deposit mission. */
    private static long progress(ServerState state, ServerState.User user, Mission mission) {
        if (!mission.id.equals(DEPOSIT_MISSION)) {
            return sales(state, user, null);
        }
        ServerState.Transaction paid = activation(state, user);
        return paid == null ? 0 : sales(state, user, paid.time);
    }

    /** The merchant's approved plain card sales (fen), from the time given on. */
    private static long sales(ServerState state, ServerState.User user, Date since) {
        long sum = 0;
        for (ServerState.Transaction t : state.transactionsOf(user.merchantId)) {
            if ("consume".equals(t.kind) && t.sceneType == null && t.approved() && (since == null || !t.time.before(since))) {
                sum += t.amount;
            }
        }
        return sum;
    }

    private static List<ServerState.Bonus> bonusesOf(ServerState state, ServerState.User user) {
        List<ServerState.Bonus> list = new ArrayList<ServerState.Bonus>();
        for (ServerState.Bonus bonus : state.bonuses) {
            if (user.merchantId.equals(bonus.merchantId)) {
                list.add(bonus);
            }
        }
        return list;
    }

    private static List<ServerState.User> friends(ServerState state, ServerState.User user) {
        List<ServerState.User> list = new ArrayList<ServerState.User>();
        for (ServerState.User other : state.users.values()) {
            if (user.merchantId.equals(other.inviterMerchantId)) {
                list.add(other);
            }
        }
        return list;
    }

    /** The members one, two and three invitations down. */
    private static int[] levels(ServerState state, ServerState.User user) {
        int[] levels = new int[3];
        List<ServerState.User> level = friends(state, user);
        for (int i = 0; i < 3; i++) {
            levels[i] = level.size();
            List<ServerState.User> next = new ArrayList<ServerState.User>();
            for (ServerState.User member : level) {
                next.addAll(friends(state, member));
            }
            level = next;
        }
        return levels;
    }

    private static JSONObject friendCounts(ServerState state, ServerState.User user) {
        int pos = 0;
        int online = 0;
        List<ServerState.User> friends = friends(state, user);
        for (ServerState.User friend : friends) {
            pos += state.vipRemainderDays(friend.merchantId, "1") > 0 ? 1 : 0;
            online += state.vipRemainderDays(friend.merchantId, "2") > 0 ? 1 : 0;
        }
        JSONObject counts = new JSONObject(true);
        counts.put("friendNum", String.valueOf(friends.size()));
        counts.put("posVipNum", String.valueOf(pos));
        counts.put("onlineVipNum", String.valueOf(online));
        return counts;
    }

    /** The account holder's name, else the merchant's, else the phone. */
    static String name(ServerState.User user) {
        for (String key : new String[]{"accName", "merchantName"}) {
            String name = user.profile.get(key);
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        return user.tel;
    }

    private static String sourceText(String source) {
        switch (source) {
            case "friend": return "好友交易";
            case "vip": return "好友升级VIP";
            case "task": return "现金任务";
            case "agent": return "代理返佣";
            default: return source;
        }
    }

    private static boolean matches(String key, String... texts) {
        if (key == null || key.isEmpty()) {
            return true;
        }
        for (String text : texts) {
            if (text != null && text.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** Whole calendar months between the date and now (0 this month). */
    private static int monthsAgo(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        return (now.get(Calendar.YEAR) - then.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - then.get(Calendar.MONTH);
    }

    /** The page of rows the request asks for (start, limit), with the paging fields. */
    private static JSONObject page(List<JSONObject> rows, WebRequest request) {
        int start = request.param("start") == null ? 0 : Integer.parseInt(request.param("start"));
        int limit = request.param("limit") == null ? rows.size() : Integer.parseInt(request.param("limit"));
        JSONObject data = new JSONObject(true);
        data.put("totalProperty", String.valueOf(rows.size()));
        data.put("start", String.valueOf(start));
        data.put("limit", String.valueOf(limit));
        data.put("root", new JSONArray(new ArrayList<Object>(rows.subList(Math.min(start, rows.size()),
                Math.min(start + limit, rows.size())))));
        return data;
    }

    private static ServerState.User byInviteCode(ServerState state, String code) {
        for (ServerState.User user : state.users.values()) {
            if (user.inviteCode != null && user.inviteCode.equals(code)) {
                return user;
            }
        }
        return null;
    }

    static String registrationLink(ServerState.User inviter) {
        return "https://" + INVITE_HOST + "/appweb/invite/reg?inviteCode=" + inviter.inviteCode;
    }

    private static byte[] qrPicture(String text) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
