/*
 * Part of the backend stand-in (see PosServer): the ISO 8583 host behind http://{isoHost}/epay-app-v1,
 * acquirer and issuer in one. It unpacks each request (RequestHandler's form: packageData is the Base64
 * of the 8583 message, packed as ISOEPAYPackager lays it out) with the app's own TransactionMessage, acts
 * on the state and answers a ResponseData whose packageData is the 8583 answer. Key arithmetic: PosCrypto.
 *
 * Terminals are the readers of ServerState.devices, found by fields 41/42 (the channel terminal and
 * merchant numbers bindingPos gave them). Rules:
 * - Master-key download (0820, field 60 code 102): field 62 is the transport key under the RSA public key
 *   of the app's assets (the private key is stubs/server/keys/rsa_private_key.pem) and the reader's serial
 *   number; a new master key goes back in field 62 under the transport key (3DES) with its check value.
 *   The working keys under the old master key are dropped.
 * - Sign-in (0800, code 003): field 62 must carry the terminal's serial number and the terminal needs a
 *   master key (downloaded, or injected at the factory: the device record a tester stocks). New PIN key
 *   (16 bytes) and MAC key (8 bytes) go back under the master key: PIN key 16, its check value 4, MAC key 8,
 *   8 zero bytes, its check value 4. Field 60 carries the terminal's batch number.
 * - Sale (0200, processing code 000000), balance query (310000), revoke (200000) and reversal (0400) must
 *   carry a MAC that checks with the terminal's MAC key (over the message without field 64, at most its first
 *   1000 bytes as Field_64 takes them; with the bitmap as sent, or with its bit 64 cleared as the DC and AF
 *   SDKs pass it to their readers), else A0. Then, in this
 *   order: 14 the card is not in the card book (ServerState.cards), 54 expired (field 14 before this
 *   month), 55 wrong or missing PIN (field 52, under the PIN key), 05 the card is marked declined,
 *   61 over the card's single-sale limit, 51 over its balance, else 00: the balance is debited.
 *   Every sale is recorded (ServerState.Transaction, kind "consume", transNo the request's flow number,
 *   sceneType the first character of field 48 and the mission id its rest) with its answer; an approved one
 *   gets a reference number and an authorisation code, and earns what ProfitCommands' rules give (a
 *   reversal or revocation takes that back).
 * - An IC sale's answer carries field 55: 91 = ARQC (9F26 of the request) XOR (ARC, six zero bytes) and
 *   the ARC (field 39 in ASCII).
 * - Reversal: the terminal's sale or revoke with the same trace number (field 11) and amount is undone
 *   (00); none: 25.
 * - Revoke: the terminal's approved sale named by field 61 (batch and trace number) is revoked and the
 *   card credited (00); none: 25; already revoked, or another card or amount: 12.
 * - Balance query: field 54 "1002156C" + the balance in 12 digits.
 * - IC parameters (0800/0820, codes 370-372 CA public keys, 380-382 AIDs): the host's tables (two CA keys
 *   of RID A000000333 with moduli made at start, two AIDs). 371/381 list them (first byte '1', then per
 *   key 9F06 RID, 9F22 index, DF05 expiry; per AID 9F06); 372/382 give the one at the index of field 62
 *   ("1" + two digits, from 0); 370/380 the one named by field 62's 9F06 (and 9F22); '1' + its TLV, or
 *   '0' when there is none.
 * When ServerState.answersToLose is set, the host acts on the request and the line then loses the answer.
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;
import com.zalraria.core.protocol.message.TransactionMessage.TransactionRequest;
import com.zalraria.core.protocol.message.TransactionMessage.TransactionResponse;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

final class AcquirerHost implements IsoHost {

    static final File PRIVATE_KEY = new File("stubs/server/keys/rsa_private_key.pem");
    private static final String RID = "A000000333";

    private final ServerState state;
    private final RSAPrivateKey privateKey;
    private final List<String> capks = new ArrayList<String>();
    private final List<String> aids = new ArrayList<String>();
    private int refSeq;

    AcquirerHost(ServerState state) {
        this.state = state;
        try {
            privateKey = readPrivateKey();
            makeTables();
        } catch (Exception e) {
            throw new IllegalStateException("ISO host: " + e, e);
        }
    }

    private static RSAPrivateKey readPrivateKey() throws Exception {
        String pem = new String(Files.readAllBytes(PRIVATE_KEY.toPath()), StandardCharsets.US_ASCII);
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    private void makeTables() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        for (int index = 1; index <= 2; index++) {
            RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
            byte[] modulus = unsigned(key.getModulus());
            byte[] exponent = unsigned(key.getPublicExponent());
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(PosCrypto.unhex(RID));
            sha1.update((byte) index);
            sha1.update(modulus);
            byte[] hash = sha1.digest(exponent);
            capks.add(PosCrypto.tlv("9F06", PosCrypto.unhex(RID)) + PosCrypto.tlv("9F22", new byte[]{(byte) index})
                    + PosCrypto.tlv("DF05", ascii("20301231")) + PosCrypto.tlv("DF06", new byte[]{1})
                    + PosCrypto.tlv("DF07", new byte[]{1}) + PosCrypto.tlv("DF02", modulus)
                    + PosCrypto.tlv("DF04", exponent) + PosCrypto.tlv("DF03", hash));
        }
        for (String aid : new String[]{"A000000333010101", "A000000333010102"}) {
            aids.add(PosCrypto.tlv("9F06", PosCrypto.unhex(aid)) + PosCrypto.tlv("DF01", new byte[]{0})
                    + PosCrypto.tlv("9F08", PosCrypto.unhex("0030")) + PosCrypto.tlv("DF11", PosCrypto.unhex("D84000A800"))
                    + PosCrypto.tlv("DF12", PosCrypto.unhex("D84004F800")) + PosCrypto.tlv("DF13", PosCrypto.unhex("0010000000"))
                    + PosCrypto.tlv("9F1B", PosCrypto.unhex("00000000")) + PosCrypto.tlv("DF15", PosCrypto.unhex("00000000"))
                    + PosCrypto.tlv("DF16", new byte[]{0x63}) + PosCrypto.tlv("DF17", new byte[]{0x63})
                    + PosCrypto.tlv("DF14", PosCrypto.unhex("9F3704")) + PosCrypto.tlv("DF18", new byte[]{1}));
        }
    }

    @Override
    public Object handle(WebRequest request) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(request.param("packageData"));
        TransactionRequest in = new TransactionRequest();
        in.unpack(data);
        ServerState.Device device = terminal(in);
        String mti = in.getMTI();
        String field60 = in.getCustomField() == null ? "" : in.getCustomField();
        TransactionResponse out;
        if (device == null) {
            out = reply(in, "03");
        } else if (mti.startsWith("08")) {
            String code = field60.length() >= 11 ? field60.substring(8, 11) : "";
            if (code.equals("003")) {
                out = signIn(in, device);
            } else if (code.equals("102")) {
                out = masterKey(in, device);
            } else if (code.startsWith("37") || code.startsWith("38")) {
                out = icParameters(in, code.startsWith("37") ? capks : aids, code.charAt(2));
            } else {
                out = reply(in, "40");
            }
        } else if (!macValid(data, device)) {
            out = reply(in, "A0");
        } else if (mti.equals("0400")) {
            out = reversal(in, device);
        } else if ("310000".equals(in.getProcessCode())) {
            out = balance(in, device);
        } else if ("200000".equals(in.getProcessCode())) {
            out = revoke(in, device, request.param("transNo"));
        } else {
            out = sale(in, device, request.param("transNo"));
        }

        JSONObject answer = new JSONObject(true);
        answer.put("appTag", request.param("appTag"));
        answer.put("transType", request.param("transType"));
        answer.put("packageType", "0");
        answer.put("respCode", out.getResponseCode());
        answer.put("respMsg", message(out.getResponseCode()));
        answer.put("respDate", ServerState.date(new Date(), "yyyyMMdd"));
        answer.put("respTime", ServerState.date(new Date(), "HHmmss"));
        answer.put("transNo", request.param("transNo"));
        answer.put("packageData", Base64.getEncoder().encodeToString(out.pack()));
        if (state.answersToLose > 0) {
            state.answersToLose--;
            throw new IOException("the line lost the answer");
        }
        return answer;
    }

    private ServerState.Device terminal(TransactionRequest in) {
        for (ServerState.Device device : state.devices.values()) {
            if (device.chTerminalNo != null && device.chTerminalNo.equals(in.getTerminalNo())
                    && device.chMerchantNo.equals(in.getMerchantNo())) {
                return device;
            }
        }
        return null;
    }

    /** The answer's MTI (request + 10), the response code, the request's identifying fields and the time. */
    private TransactionResponse reply(TransactionRequest in, String code, int... more) {
        int[] fields = {2, 3, 4, 11, 12, 13, 39, 41, 42, 60};
        int[] all = Arrays.copyOf(fields, fields.length + more.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        String mti = String.format("%04d", Integer.parseInt(in.getMTI()) + 10);
        TransactionResponse out = new TransactionResponse(mti, all);
        out.setPan(in.getPan());
        out.setProcessCode(in.getProcessCode());
        out.setAmount(in.getAmount());
        out.setTraceNumber(in.getTraceNumber());
        out.setTime(ServerState.date(new Date(), "HHmmss"));
        out.setDate(ServerState.date(new Date(), "MMdd"));
        out.setResponseCode(code);
        out.setTerminalNo(in.getTerminalNo());
        out.setMerchantNo(in.getMerchantNo());
        out.setCustomField(in.getCustomField());
        return out;
    }

    private TransactionResponse signIn(TransactionRequest in, ServerState.Device device) throws Exception {
        byte[] field62 = in.getTerminalKey();
        String sn = field62 == null ? "" : new String(field62, StandardCharsets.US_ASCII).substring(2);
        if (!sn.equals(device.sn) || device.masterKey == null) {
            return reply(in, "03");
        }
        device.pinKey = randomKey(16);
        device.macKey = randomKey(8);
        TransactionResponse out = reply(in, "00", 62);
        out.setCustomField("00" + device.batchNo + "003");
        out.setTerminalKey(PosCrypto.unhex(PosCrypto.hex(PosCrypto.des(true, device.masterKey, device.pinKey))
                + PosCrypto.hex(PosCrypto.checkValue(device.pinKey))
                + PosCrypto.hex(PosCrypto.des(true, device.masterKey, device.macKey)) + "0000000000000000"
                + PosCrypto.hex(PosCrypto.checkValue(device.macKey))));
        return out;
    }

    private TransactionResponse masterKey(TransactionRequest in, ServerState.Device device) throws Exception {
        byte[] field62 = in.getTerminalKey();
        int rsaLength = (privateKey.getModulus().bitLength() + 7) / 8;
        if (field62 == null || field62.length <= rsaLength + 2) {
            return reply(in, "30");
        }
        String sn = new String(field62, rsaLength + 2, field62.length - rsaLength - 2, StandardCharsets.US_ASCII);
        if (!sn.equals(device.sn)) {
            return reply(in, "03");
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] transportKey = rsa.doFinal(PosCrypto.part(field62, 0, rsaLength));
        device.masterKey = randomKey(16);
        device.pinKey = null;
        device.macKey = null;
        TransactionResponse out = reply(in, "00", 62);
        out.setTerminalKey(PosCrypto.unhex(PosCrypto.hex(PosCrypto.des(true, transportKey, device.masterKey))
                + PosCrypto.hex(PosCrypto.checkValue(device.masterKey))));
        return out;
    }

    /** kind '1' lists, '2' gives the one at an index, '0' the one field 62 names. */
    private TransactionResponse icParameters(TransactionRequest in, List<String> table, char kind) {
        String answer = "30";
        if (kind == '1') {
            StringBuilder list = new StringBuilder("31");
            for (String record : table) {
                Map<String, byte[]> tags = PosCrypto.tlv(PosCrypto.unhex(record));
                list.append(PosCrypto.tlv("9F06", tags.get("9F06")));
                if (tags.containsKey("9F22")) {
                    list.append(PosCrypto.tlv("9F22", tags.get("9F22"))).append(PosCrypto.tlv("DF05", tags.get("DF05")));
                }
            }
            answer = list.toString();
        } else {
            byte[] field62 = in.getTerminalKey();
            if (kind == '2') {
                int index = Integer.parseInt(new String(field62, StandardCharsets.US_ASCII).substring(1));
                if (index < table.size()) {
                    answer = "31" + table.get(index);
                }
            } else {
                Map<String, byte[]> wanted = PosCrypto.tlv(field62);
                for (String record : table) {
                    Map<String, byte[]> tags = PosCrypto.tlv(PosCrypto.unhex(record));
                    if (wanted != null && Arrays.equals(wanted.get("9F06"), tags.get("9F06"))
                            && (!wanted.containsKey("9F22") || Arrays.equals(wanted.get("9F22"), tags.get("9F22")))) {
                        answer = "31" + record;
                    }
                }
            }
        }
        TransactionResponse out = reply(in, "00", 62);
        out.setTerminalKey(PosCrypto.unhex(answer));
        return out;
    }

    private boolean macValid(byte[] data, ServerState.Device device) throws Exception {
        if (device.macKey == null || data.length < 18 || (data[9] & 1) == 0) {
            return false;
        }
        byte[] block = PosCrypto.part(data, 0, data.length > 1000 ? 1000 : data.length - 8);
        byte[] mac = PosCrypto.part(data, data.length - 8, 8);
        if (Arrays.equals(PosCrypto.macField(device.macKey, block), mac)) {
            return true;
        }
        block[9] &= 0xFE;
        return Arrays.equals(PosCrypto.macField(device.macKey, block), mac);
    }

    /** The card checks every card request goes through: null when they pass, else the response code. */
    private String cardCheck(TransactionRequest in, ServerState.Device device) throws Exception {
        ServerState.Card card = state.cards.get(in.getPan());
        if (card == null) {
            return "14";
        }
        String expiry = in.getEffectiveDate();
        if (expiry != null && !expiry.equals("0000") && expiry.compareTo(ServerState.date(new Date(), "yyMM")) < 0) {
            return "54";
        }
        byte[] pinBlock = in.getPin();
        if (card.pin != null && (pinBlock == null
                || !card.pin.equals(PosCrypto.pinOf(PosCrypto.des(false, device.pinKey, pinBlock), card.pan)))) {
            return "55";
        }
        return null;
    }

    private TransactionResponse sale(TransactionRequest in, ServerState.Device device, String transNo) throws Exception {
        long amount = Long.parseLong(in.getAmount());
        String code = cardCheck(in, device);
        ServerState.Card card = state.cards.get(in.getPan());
        if (code == null) {
            if (card.declined) {
                code = "05";
            } else if (card.limit > 0 && amount > card.limit) {
                code = "61";
            } else if (amount > card.balance) {
                code = "51";
            } else {
                code = "00";
                card.balance -= amount;
            }
        }
        TransactionResponse out = reply(in, code, 14, 15, 37, 38, 49, 55);
        out.setEffectiveDate(in.getEffectiveDate());
        out.setSettleDate(ServerState.date(new Date(), "MMdd"));
        ServerState.Transaction t = record(in, device, transNo, "consume", code);
        if (code.equals("00")) {
            ProfitCommands.approved(state, t);
        }
        out.setRefNo(t.refNo);
        out.setAuthorizationCode(t.authCode);
        if (in.getIcCardTranData() != null) {
            Map<String, byte[]> ic = PosCrypto.tlv(in.getIcCardTranData());
            byte[] arqc = ic == null || ic.get("9F26") == null ? new byte[8] : ic.get("9F26");
            byte[] arc = code.getBytes(StandardCharsets.US_ASCII);
            byte[] arpc = PosCrypto.xor(arqc, Arrays.copyOf(arc, 8));
            out.setIcCardTranData(PosCrypto.unhex(PosCrypto.tlv("91", PosCrypto.unhex(PosCrypto.hex(arpc) + PosCrypto.hex(arc)))));
        }
        return out;
    }

    private ServerState.Transaction record(TransactionRequest in, ServerState.Device device, String transNo,
                                           String kind, String code) {
        ServerState.Transaction t = new ServerState.Transaction();
        t.transNo = transNo;
        t.merchantId = device.merchantId;
        t.sn = device.sn;
        t.kind = kind;
        t.payType = "POS";
        t.amount = Long.parseLong(in.getAmount());
        t.cardNo = in.getPan();
        t.respCode = code;
        t.respMsg = message(code);
        t.batchNo = in.getCustomField() == null || in.getCustomField().length() < 8 ? device.batchNo : in.getCustomField().substring(2, 8);
        t.traceNo = in.getTraceNumber();
        if (code.equals("00")) {
            t.refNo = ServerState.date(t.time, "HHmmss") + String.format("%06d", ++refSeq);
            t.authCode = String.format("%06d", state.random().nextInt(1000000));
        }
        t.extra.put("entryMode", in.getEntryMode());
        String field48 = in.getAdditionalData();
        if (field48 != null && !field48.isEmpty()) {
            t.sceneType = field48.substring(0, 1);
            if (field48.length() > 1) {
                t.extra.put("missionId", field48.substring(1));
            }
        }
        t.signaturePath = transNo == null ? null : state.signatures.get(transNo);
        state.transactions.add(t);
        return t;
    }

    private TransactionResponse reversal(TransactionRequest in, ServerState.Device device) {
        for (ServerState.Transaction t : state.transactions) {
            if (device.sn.equals(t.sn) && !t.reversed && t.traceNo != null && t.traceNo.equals(in.getTraceNumber())
                    && ("consume".equals(t.kind) || "revoke".equals(t.kind)) && t.amount == Long.parseLong(in.getAmount())) {
                if ("00".equals(t.respCode)) {
                    ServerState.Card card = state.cards.get(t.cardNo);
                    if ("consume".equals(t.kind)) {
                        card.balance += t.amount;
                        ProfitCommands.undone(state, t);
                    } else {
                        card.balance -= t.amount;
                        ServerState.Transaction original = original(device, t.extra.get("original"));
                        if (original != null) {
                            original.revoked = false;
                        }
                    }
                }
                t.reversed = true;
                return reply(in, "00");
            }
        }
        return reply(in, "25");
    }

    private ServerState.Transaction original(ServerState.Device device, String batchAndTrace) {
        for (ServerState.Transaction t : state.transactions) {
            if (device.sn.equals(t.sn) && "consume".equals(t.kind) && "00".equals(t.respCode) && !t.reversed
                    && batchAndTrace != null && batchAndTrace.equals(t.batchNo + t.traceNo)) {
                return t;
            }
        }
        return null;
    }

    private TransactionResponse revoke(TransactionRequest in, ServerState.Device device, String transNo) throws Exception {
        String code = cardCheck(in, device);
        ServerState.Transaction original = original(device, in.getOriginalInfoDomain());
        if (code == null) {
            if (original == null) {
                code = "25";
            } else if (original.revoked || !original.cardNo.equals(in.getPan())
                    || original.amount != Long.parseLong(in.getAmount())) {
                code = "12";
            } else {
                code = "00";
                original.revoked = true;
                state.cards.get(in.getPan()).balance += original.amount;
                ProfitCommands.undone(state, original);
            }
        }
        ServerState.Transaction t = record(in, device, transNo, "revoke", code);
        t.extra.put("original", in.getOriginalInfoDomain());
        TransactionResponse out = reply(in, code, 37, 38);
        out.setRefNo(t.refNo);
        out.setAuthorizationCode(t.authCode);
        return out;
    }

    private TransactionResponse balance(TransactionRequest in, ServerState.Device device) throws Exception {
        String code = cardCheck(in, device);
        TransactionResponse out = reply(in, code == null ? "00" : code, 54);
        if (code == null) {
            out.setAdditionalAmount("1002156C" + String.format("%012d", state.cards.get(in.getPan()).balance));
        }
        return out;
    }

    static String message(String code) {
        switch (code) {
            case "00": return "交易成功";
            case "03": return "无效商户";
            case "05": return "不予承兑";
            case "12": return "无效交易";
            case "14": return "无效卡号";
            case "25": return "找不到原始交易";
            case "30": return "报文格式错误";
            case "51": return "余额不足";
            case "54": return "过期的卡";
            case "55": return "密码错误";
            case "61": return "超出金额限制";
            case "A0": return "MAC校验错，请重新签到";
            default: return "交易失败";
        }
    }

    private byte[] randomKey(int length) {
        byte[] key = new byte[length];
        state.random().nextBytes(key);
        return key;
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 ? PosCrypto.part(bytes, 1, bytes.length - 1) : bytes;
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }
}
