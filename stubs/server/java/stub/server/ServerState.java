/*
 * Part of the backend stand-in (see PosServer): everything the server knows, kept in memory while it
 * runs. Users (with their password hashes), merchants, readers, transactions, messages, the SMS codes it
 * "sent" (written to its outbox, where a tester reads them) and the app versions it offers.
 * Commands read and change it under the server's lock.
 */
package stub.server;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ServerState {

    /** A user of the app; once registered as a merchant, also the merchant. */
    public static class User {
        public String tel;
        /** What the app sends as password: PayUtils.encryptPwd(tel, password) */
        public String passwordHash;
        public String merchantId;
        public String clientId;
        public long loginTimeStamp;
        public String quickLoginToken;
        /** Merchant registration: "0" none, "1" registered */
        public String status = "0";
        /** Merchant review: "" none, "1"/"2" refused, "3" in review, "4" approved, "5" cancelled */
        public String merchantStatus = "";
        public String refuseReason;
        /** Profile fields the answers carry (merchantName, accNo, accName, bankName, identityNo, ...) */
        public final Map<String, String> profile = new LinkedHashMap<String, String>();
        public String payPasswordHash;
        public String inviterMerchantId;
        public String inviteCode;
        /** e-coins: the wallet's bonus, spent in the mall */
        public long bonus;
        /** The pictures the merchant uploaded (registration, head image), by the part's name */
        public final Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();
    }

    /** A bank card as its bank knows it: what the card verification checks the app's data against. */
    public static class BankCard {
        public String cardNo;
        public String holder;
        public String identityNo;
        /** The phone number reserved with the bank */
        public String tel;
        /** "借记卡" or "贷记卡" */
        public String type;
    }

    /** A bank's branch in a city. */
    public static class Branch {
        public String bankCode;
        public String cityCode;
        public String code;
        public String name;
    }

    /** A card reader bound to a merchant. */
    public static class Device {
        public String sn;
        /** A deposit reader (押金机): its merchant activates it by taking the mission 400002 (ProfitCommands) */
        public boolean deposit;
        public String merchantId;
        public String merchantNo;
        public String terminalNo;
        public String chMerchantNo;
        public String chTerminalNo;
        public byte[] masterKey;
        public byte[] pinKey;
        public byte[] macKey;
        public String batchNo = "000001";
    }

    /** A payment (or its reversal/revocation) the host or a web command recorded. */
    public static class Transaction {
        public String transNo;
        public String merchantId;
        public String sn;
        /** consume, revoke, weixin, alipay, unionpay, quickpay, online, ... */
        public String kind;
        public String payType;
        public long amount;
        public String cardNo;
        public String respCode;
        public String respMsg;
        public String refNo;
        public String authCode;
        public String batchNo;
        public String traceNo;
        public String sceneType;
        public Date time = new Date();
        public boolean reversed;
        public boolean revoked;
        public String signaturePath;
        public final Map<String, String> extra = new LinkedHashMap<String, String>();

        public boolean approved() {
            return "00".equals(respCode) && !reversed && !revoked;
        }
    }

    /** A card as its issuer knows it (the ISO host's card book); a tester sets the marks. */
    public static class Card {
        public String pan;
        public String pin;
        /** Available balance in fen */
        public long balance;
        /** Largest single sale in fen; 0 for none */
        public long limit;
        /** The issuer declines every sale of this card */
        public boolean declined;
    }

    /** A message to one merchant (merchantId set) or to all. */
    public static class Message {
        public String id;
        public String merchantId;
        public String title;
        public String content;
        public String msgType = "1";
        public String thumbnail;
        public Date createDate = new Date();
        public final List<String> readBy = new ArrayList<String>();
    }

    /** A reward booked to a merchant's income: for a friend's trades or VIP, for a finished task. */
    public static class Bonus {
        /** who earns it */
        public String merchantId;
        /** whose deed earned it */
        public String fromMerchantId;
        /** "friend" (a friend's trades), "vip" (a friend became VIP), "task" (a cash mission), "agent" (a friend's agent fee) */
        public String source;
        /** in fen */
        public long amount;
        public Date date = new Date();
        /** the payment that earned it (a reversal or revocation takes it back), or null */
        public String transNo;
        /** the cash mission it rewards ("task"), or null */
        public String missionId;
    }

    /** Days of VIP given to a merchant (bought, or earned by inviting). */
    public static class VipGrant {
        public String merchantId;
        public String fromMerchantId;
        /** "1" bought, "2" earned by an invitation */
        public String fromType = "1";
        /** "1" card-swipe (POS) VIP, "2" online VIP */
        public String vipType = "1";
        public int dayNum;
        public Date createDate = new Date();
        /** the payment that gave it (a reversal or revocation takes it back), or null */
        public String transNo;
    }

    /** A picture of a banner the app shows (/appweb/res/banner), by resource id such as home_banner. */
    public static class Banner {
        public String id;
        public String resId;
        public String title;
        public String link;
        public int sort;
        /** the picture's colour, RGB */
        public int color;
    }

    private final File outbox;
    private final Random random = new Random();
    private int merchantSeq = 10000;
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, User> sessions = new HashMap<String, User>();
    public final Map<String, String> captchas = new HashMap<String, String>();
    public final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    public final List<Transaction> transactions = new ArrayList<Transaction>();
    public final List<Message> messages = new ArrayList<Message>();
    /** Registration organs by their 8-character id, each with the terms (rates, fees, limits) its merchants get */
    public final Map<String, Map<String, String>> organs = new LinkedHashMap<String, Map<String, String>>();
    /** The bank cards the banks know, by number */
    public final Map<String, BankCard> bankCards = new LinkedHashMap<String, BankCard>();
    public final List<Branch> branches = new ArrayList<Branch>();
    public final List<Bonus> bonuses = new ArrayList<Bonus>();
    public final List<VipGrant> vipGrants = new ArrayList<VipGrant>();
    public final List<Banner> banners = new ArrayList<Banner>();
    /** The hotline given to merchants that no agent invited */
    public String servicePhone = "400-000-0000";
    /** The issuer's cards by PAN */
    public final Map<String, Card> cards = new HashMap<String, Card>();
    /** Signatures by the flow number they were signed for (appFlowNo), as saved picture files */
    public final Map<String, String> signatures = new HashMap<String, String>();
    /** How many of the ISO host's next answers the line loses after the host has acted on the request */
    public int answersToLose;
    /** The newest app the server offers: version, url, message, updateType ("1" forced) */
    public final Map<String, String> appVersion = new HashMap<String, String>();
    /** The newest config file: version and url (the data file and icon font are named in it) */
    public final Map<String, String> configVersion = new HashMap<String, String>();
    /** Files offered for download under /appweb/download/<name> (a new app, config file, data file, icon font) */
    public final Map<String, byte[]> downloads = new LinkedHashMap<String, byte[]>();
    /** The help centre's topics: id -> {question, answer (HTML)}; getHelpList and /appweb/help/detail/<id> */
    public final Map<String, String[]> helpTopics = new LinkedHashMap<String, String[]>();
    /** The other pages under /appweb/help/<name> (license, aptitude, photograph, authlicense): name -> {title, HTML} */
    public final Map<String, String[]> helpPages = new LinkedHashMap<String, String[]>();

    public ServerState(File outbox) {
        this.outbox = outbox;
        outbox.mkdirs();
    }

    public File outbox() {
        return outbox;
    }

    public User user(String tel) {
        return tel == null ? null : users.get(tel);
    }

    /** Adds a user with the password hash the app would send for this password. */
    public User addUser(String tel, String password) throws Exception {
        User user = new User();
        user.tel = tel;
        user.passwordHash = passwordHash(tel, password);
        user.merchantId = String.valueOf(++merchantSeq);
        user.inviteCode = user.merchantId;
        user.profile.put("merchantName", "");
        users.put(tel, user);
        return user;
    }

    public User userByMerchantId(String merchantId) {
        for (User user : users.values()) {
            if (user.merchantId.equals(merchantId)) {
                return user;
            }
        }
        return null;
    }

    /** The app's password hash: MD5 three times over tel + password (PayUtils.encryptPwd(tel, password)). */
    public static String passwordHash(String tel, String password) throws Exception {
        String hash = tel + password;
        for (int i = 0; i < 3; i++) {
            hash = WebRequest.md5(hash);
        }
        return hash;
    }

    String openSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    User sessionUser(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Ends every session of the user (a login elsewhere). */
    void closeSessions(User user) {
        sessions.values().removeIf(u -> u == user);
    }

    /** "Sends" an SMS code: keeps it and writes it to the outbox file sms-<tel>.txt. */
    public String sendCaptcha(String tel) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(tel, code);
        FileWriter writer = new FileWriter(new File(outbox, "sms-" + tel + ".txt"));
        writer.write(code);
        writer.close();
        return code;
    }

    /** Checks and uses up an SMS code. */
    public boolean takeCaptcha(String tel, String code) {
        String sent = captchas.get(tel);
        if (sent != null && sent.equals(code)) {
            captchas.remove(tel);
            return true;
        }
        return false;
    }

    /** "Pushes" a custom message to the user's alias (tel): appended as one line to the outbox file push-<tel>.txt. */
    public void push(User user, String message) throws IOException {
        FileWriter writer = new FileWriter(new File(outbox, "push-" + user.tel + ".txt"), true);
        writer.write(message + "\n");
        writer.close();
    }

    public List<Transaction> transactionsOf(String merchantId) {
        List<Transaction> list = new ArrayList<Transaction>();
        for (Transaction t : transactions) {
            if (merchantId.equals(t.merchantId)) {
                list.add(t);
            }
        }
        return list;
    }

    public Transaction transaction(String transNo) {
        for (Transaction t : transactions) {
            if (t.transNo != null && t.transNo.equals(transNo)) {
                return t;
            }
        }
        return null;
    }

    /** Days of VIP left (vipType "1" POS, "2" online): each grant runs on from the end of the one before. */
    public int vipRemainderDays(String merchantId, String vipType) {
        long end = 0;
        for (VipGrant grant : vipGrants) {
            if (grant.merchantId.equals(merchantId) && grant.vipType.equals(vipType)) {
                end = Math.max(end, grant.createDate.getTime()) + grant.dayNum * 86400000L;
            }
        }
        long left = end - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + 86399999L) / 86400000L);
    }

    public static String date(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public Random random() {
        return random;
    }
}
