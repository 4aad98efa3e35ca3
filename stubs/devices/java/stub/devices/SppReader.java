/*
 * Stand-in for a Bluetooth (SPP) card reader of the DC and AF SDKs, on CardReader: the part their models share
 * (Wm31Reader for WM31/P8, P27Reader, Af60Reader for AF60/ANFPOS and the AF hand swiper ANFPOSSHOUSHUA). It answers
 * the app's own transport (ConnectDevice) and SDKs (p27/anf01 BlueManager) in their LK frames.
 *
 * Frames both ways: 2 head bytes, length (2 bytes), body, ETX, LRC (XOR of length to ETX). A command's body
 * is direction, command (2 bytes), sequence number, TLV; the answer's body echoes direction, command and
 * sequence number, then the status (2 ASCII digits: 00 done, 01 failed, 07 timed out, 08 cancelled), then TLV.
 */
package stub.devices;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import stub.server.PosCrypto;

public abstract class SppReader extends CardReader {

    protected SppReader(String name, String address, String serialNumber, byte[] masterKey) {
        super(name, address, serialNumber, masterKey);
    }

    @Override
    protected byte[] readCommand(Pipe in) throws IOException {
        byte[] head = in.read(4);
        int length = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
        return Arrays.copyOf(in.read(length + 2), length);
    }

    @Override
    protected boolean endsWait(byte[] next) {
        return isCancel(next);
    }

    @Override
    protected boolean isCancel(byte[] command) {
        return (command[1] & 0xFF) == 0x1D && command[2] == 0x08;
    }

    @Override
    protected byte[] execute(byte[] body) throws Exception {
        String[] result = execute(body[1] & 0xFF, body[2] & 0xFF, PosCrypto.tlv(Arrays.copyOfRange(body, 4, body.length)));
        if (result == null) {
            return null;
        }
        byte[] tlv = PosCrypto.unhex(result[1]);
        byte[] answer = new byte[6 + tlv.length];
        System.arraycopy(body, 0, answer, 0, 4);
        answer[4] = (byte) result[0].charAt(0);
        answer[5] = (byte) result[0].charAt(1);
        System.arraycopy(tlv, 0, answer, 6, tlv.length);
        byte[] frame = new byte[answer.length + 6];
        frame[0] = 'L';
        frame[1] = 'K';
        frame[2] = (byte) (answer.length >> 8);
        frame[3] = (byte) answer.length;
        System.arraycopy(answer, 0, frame, 4, answer.length);
        frame[frame.length - 2] = 3;
        byte lrc = 0;
        for (int i = 2; i < frame.length - 1; i++) {
            lrc ^= frame[i];
        }
        frame[frame.length - 1] = lrc;
        return frame;
    }

    /** {status, TLV hex} */
    protected static String[] done(String tlvHex) {
        return new String[]{"00", tlvHex};
    }

    protected static String[] status(String status) {
        return new String[]{status, ""};
    }

    // ---- the commands ----

    /** Carries out one command; the answer {status, TLV hex}, or null for none. */
    protected String[] execute(int command, int sub, Map<String, byte[]> in) throws Exception {
        switch (command << 8 | sub) {
            case 0xF101: // device information: 01 serial number, 02 initialised, 06 KSN, 08 model
                return done(PosCrypto.tlv("01", ascii(serialNumber)) + PosCrypto.tlv("02", new byte[]{1})
                        + PosCrypto.tlv("06", ascii(serialNumber)) + PosCrypto.tlv("08", model()));
            case 0xD121: // wait for a card: 01 its kind (1 magnetic stripe, 2 chip)
                int kind = awaitCard(in.get("02") == null ? 30 : in.get("02")[0] & 0xFF);
                return kind > 0 ? done(PosCrypto.tlv("01", new byte[]{(byte) kind})) : status(kind < 0 ? "08" : "07");
            case 0xD122: // the magnetic stripe: 01 read flag, 05 PAN, 06 expiry, 0A track 2 (BCD, D, F padded)
                return done(PosCrypto.tlv("01", new byte[]{0}) + PosCrypto.tlv("05", bcd(card.pan))
                        + PosCrypto.tlv("06", bcd(card.expiry)) + PosCrypto.tlv("0A", bcd(card.track2.replace('=', 'D'))));
            case 0x1C05:
            case 0x1C08: // PBOC first part: 01 the chip's data for field 55
                return done(PosCrypto.tlv("01", PosCrypto.unhex(chipData(PosCrypto.tlv(in.get("01"))))));
            case 0x1C06: // PBOC second part: the issuer's answer to the chip
                return secondIssuance(in);
            case 0x1E03:
                return loadMasterKey(in) ? done("") : status("01");
            case 0x1E04:
                return loadWorkingKeys(in.get("01")) ? done("") : status("01");
            case 0x1E05: // MAC of 01 under the MAC key
                return macKey == null ? status("01") : done(PosCrypto.tlv("01", mac(in.get("01"))));
            case 0x1E21: // the cardholder enters the PIN on the keypad; a PIN keyed without a PIN key fails
                String pin = awaitPin(30);
                return pinKey == null && pin != null && !pin.isEmpty() ? status("01") : pinEntered(pin);
            case 0x1A21: // the PIN typed on the phone (01, a format-0 PIN field without PAN) to a PIN block
                return pinKey == null || card == null ? status("01")
                        : done(PosCrypto.tlv("01", encryptPinField(in.get("01"))));
            case 0x1D08: // cancel, with nothing waiting
                return idleCancel();
            default:
                return status("01");
        }
    }

    /** The MAC as the reader answers it: its 8 bytes. */
    protected byte[] mac(byte[] data) throws Exception {
        return PosCrypto.mac(macKey, data);
    }

    /** The model in the device information (00 01: a model with a keypad). */
    protected byte[] model() {
        return new byte[]{0, 1};
    }

    private byte[] encryptPinField(byte[] pinField) throws Exception {
        String field = PosCrypto.hex(pinField);
        String pin = field.substring(2, 2 + Character.digit(field.charAt(1), 16));
        return pinBlock(pin);
    }

    /** DF75 01 when the chip accepts the issuer's answer, else 02; with 9F26 and 9F27. */
    protected String chipDecision(Map<String, byte[]> issuer) {
        Map<String, byte[]> chipTags = PosCrypto.tlv(PosCrypto.unhex(card.ic));
        boolean accepted = accepts(issuer);
        return PosCrypto.tlv("DF75", new byte[]{(byte) (accepted ? 1 : 2)}) + PosCrypto.tlv("9F26", chipTags.get("9F26"))
                + PosCrypto.tlv("9F27", new byte[]{(byte) (accepted ? 0x40 : 0x00)});
    }

    protected abstract boolean loadMasterKey(Map<String, byte[]> in) throws Exception;

    protected abstract boolean loadWorkingKeys(byte[] keys) throws Exception;

    /** The answer to a keypad PIN entry: pin typed, "" cancelled, null timed out. */
    protected abstract String[] pinEntered(String pin) throws Exception;

    protected abstract String[] secondIssuance(Map<String, byte[]> in);

    protected abstract String[] idleCancel();
}
