/*
 * Stand-in for a Bluetooth (SPP) card reader with a keypad, the part the two models the app offers share
 * (Wm31Reader for WM31/P8, Af60Reader for AF60/ANFPOS). The reader is not rebuilt: it answers the app's own
 * transport (ConnectDevice) and SDK (p27/anf01 BlueManager) in their frames, and does the reader's work.
 *
 * Frames both ways: 2 head bytes, length (2 bytes), body, ETX, LRC (XOR of length to ETX). A command's body
 * is direction, command (2 bytes), sequence number, TLV; the answer's body echoes direction, command and
 * sequence number, then the status (2 ASCII digits: 00 done, 01 failed, 07 timed out, 08 cancelled), then TLV.
 *
 * A tester switches the reader on (it is then in range: it answers the phone's Bluetooth inquiry through
 * ReaderRadio and takes its SPP link through ReaderLink), then acts as the cardholder: swipe(card) or
 * insert(card) when the reader waits for a card, keyIn(pin) or pressCancel() when it asks for the PIN. A card
 * is a file (CardFile). The reader keeps the keys it was loaded with: the master key (injected at the factory,
 * or loaded), the PIN and MAC keys loaded under it (accepted only when their check values match); it makes PIN
 * blocks with the PAN of the card it last read and MACs with its MAC key (PosCrypto). As the chip, it checks
 * the issuer's answer (8A and the ARPC in 91) before accepting the transaction.
 */
package stub.devices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.server.PosCrypto;

public abstract class SppReader {

    private static volatile SppReader inRange;

    public final String name;
    public final String address;
    public final String serialNumber;
    protected byte[] masterKey;
    protected byte[] pinKey;
    protected byte[] macKey;
    /** The card the reader read last, and whether from its chip */
    protected CardFile card;
    protected boolean chip;

    private final BlockingQueue<Object[]> presented = new LinkedBlockingQueue<Object[]>();
    private final BlockingQueue<String> keypad = new LinkedBlockingQueue<String>();
    private final BlockingQueue<byte[]> commands = new LinkedBlockingQueue<byte[]>();
    private final SecureRandom random = new SecureRandom();
    private Pipe toReader;
    private Pipe toApp;
    private Thread worker;

    protected SppReader(String name, String address, String serialNumber, byte[] masterKey) {
        this.name = name;
        this.address = address;
        this.serialNumber = serialNumber;
        this.masterKey = masterKey;
    }

    /** The reader that is switched on, or null. */
    public static SppReader inRange() {
        return inRange;
    }

    public SppReader switchOn() {
        inRange = this;
        worker = new Thread(this::work, name);
        worker.setDaemon(true);
        worker.start();
        return this;
    }

    public void switchOff() {
        inRange = null;
        worker.interrupt();
        linkDown();
    }

    public void swipe(CardFile card) {
        presented.add(new Object[]{card, false});
    }

    public void insert(CardFile card) {
        presented.add(new Object[]{card, true});
    }

    /** The cardholder types a PIN and presses OK at the reader's next PIN prompt. */
    public void keyIn(String pin) {
        keypad.add(pin);
    }

    public void pressCancel() {
        keypad.add("");
    }

    public byte[] masterKey() {
        return masterKey;
    }

    // ---- the SPP link (ReaderLink) ----

    synchronized InputStream linkUp() {
        linkDown();
        toReader = new Pipe();
        toApp = new Pipe();
        final Pipe in = toReader;
        Thread link = new Thread(() -> readFrames(in), name + " link");
        link.setDaemon(true);
        link.start();
        return toApp.in;
    }

    synchronized OutputStream appOutput() {
        return toReader.out;
    }

    synchronized boolean linked(InputStream in) {
        return toApp != null && toApp.in == in;
    }

    synchronized void linkDown() {
        if (toReader != null) {
            toReader.close();
            toApp.close();
            toReader = null;
            toApp = null;
        }
    }

    private void readFrames(Pipe in) {
        try {
            while (true) {
                byte[] head = in.read(4);
                int length = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
                byte[] rest = in.read(length + 2);
                commands.add(Arrays.copyOf(rest, length));
            }
        } catch (IOException e) {
            // link closed
        }
    }

    private void work() {
        try {
            while (true) {
                byte[] body = commands.take();
                answer(body, execute(body[1] & 0xFF, body[2] & 0xFF, tlv(body)));
            }
        } catch (InterruptedException e) {
            // switched off
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Map<String, byte[]> tlv(byte[] body) {
        return PosCrypto.tlv(Arrays.copyOfRange(body, 4, body.length));
    }

    /** {status, TLV hex} */
    protected static String[] done(String tlvHex) {
        return new String[]{"00", tlvHex};
    }

    protected static String[] status(String status) {
        return new String[]{status, ""};
    }

    private void answer(byte[] command, String[] result) {
        if (result == null) {
            return;
        }
        byte[] tlv = PosCrypto.unhex(result[1]);
        byte[] body = new byte[6 + tlv.length];
        System.arraycopy(command, 0, body, 0, 4);
        body[4] = (byte) result[0].charAt(0);
        body[5] = (byte) result[0].charAt(1);
        System.arraycopy(tlv, 0, body, 6, tlv.length);
        byte[] frame = new byte[body.length + 6];
        frame[0] = 'L';
        frame[1] = 'K';
        frame[2] = (byte) (body.length >> 8);
        frame[3] = (byte) body.length;
        System.arraycopy(body, 0, frame, 4, body.length);
        frame[frame.length - 2] = 3;
        byte lrc = 0;
        for (int i = 2; i < frame.length - 1; i++) {
            lrc ^= frame[i];
        }
        frame[frame.length - 1] = lrc;
        Pipe out;
        synchronized (this) {
            out = toApp;
        }
        if (out != null) {
            out.write(frame);
        }
    }

    // ---- the commands ----

    /** Carries out one command; the answer {status, TLV hex}, or null for none. */
    protected String[] execute(int command, int sub, Map<String, byte[]> in) throws Exception {
        switch (command << 8 | sub) {
            case 0xF101: // device information: 01 serial number, 02 initialised, 06 KSN, 08 model
                return done(PosCrypto.tlv("01", ascii(serialNumber)) + PosCrypto.tlv("02", new byte[]{1})
                        + PosCrypto.tlv("06", ascii(serialNumber)) + PosCrypto.tlv("08", new byte[]{0, 1}));
            case 0xD121: // wait for a card: 01 its kind (1 magnetic stripe, 2 chip)
                return waitForCard(in.get("02") == null ? 30 : in.get("02")[0] & 0xFF);
            case 0xD122: // the magnetic stripe: 01 read flag, 05 PAN, 06 expiry, 0A track 2 (BCD, D, F padded)
                return done(PosCrypto.tlv("01", new byte[]{0}) + PosCrypto.tlv("05", bcd(card.pan))
                        + PosCrypto.tlv("06", bcd(card.expiry)) + PosCrypto.tlv("0A", bcd(card.track2.replace('=', 'D'))));
            case 0x1C05:
            case 0x1C08: // PBOC first part: 01 the chip's data for field 55
                return done(PosCrypto.tlv("01", PosCrypto.unhex(chipData(in.get("01")))));
            case 0x1C06: // PBOC second part: the issuer's answer to the chip
                return secondIssuance(in);
            case 0x1E03:
                return loadMasterKey(in) ? done("") : status("01");
            case 0x1E04:
                return loadWorkingKeys(in.get("01")) ? done("") : status("01");
            case 0x1E05: // MAC of 01 under the MAC key
                return macKey == null ? status("01") : done(PosCrypto.tlv("01", PosCrypto.mac(macKey, in.get("01"))));
            case 0x1E21: // the cardholder enters the PIN on the keypad
                return pinEntered(waitForKeypad(30));
            case 0x1A21: // the PIN typed on the phone (01, a format-0 PIN field without PAN) to a PIN block
                return pinKey == null || card == null ? status("01")
                        : done(PosCrypto.tlv("01", encryptPinField(in.get("01"))));
            case 0x1D08: // cancel, with nothing waiting
                return idleCancel();
            default:
                return status("01");
        }
    }

    private String[] waitForCard(int seconds) throws Exception {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < deadline) {
            Object[] presentation = presented.poll(20, TimeUnit.MILLISECONDS);
            if (presentation != null) {
                card = (CardFile) presentation[0];
                chip = (Boolean) presentation[1];
                return done(PosCrypto.tlv("01", new byte[]{(byte) (chip ? 2 : 1)}));
            }
            if (cancelled()) {
                return status("08");
            }
        }
        return status("07");
    }

    /** The PIN typed, "" when the cardholder cancelled, null on timeout (or a cancel command). */
    private String waitForKeypad(int seconds) throws Exception {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < deadline) {
            String pin = keypad.poll(20, TimeUnit.MILLISECONDS);
            if (pin != null) {
                return pin;
            }
            if (cancelled()) {
                return "";
            }
        }
        return null;
    }

    /** Whether a cancel command came in while the reader waited (it ends the wait, unanswered itself). */
    private boolean cancelled() {
        byte[] next = commands.peek();
        if (next != null && (next[1] & 0xFF) == 0x1D && next[2] == 0x08) {
            commands.poll();
            return true;
        }
        return false;
    }

    /** The keypad's PIN block for the card read last (PosCrypto.pinBlock) under the PIN key. */
    protected byte[] pinBlock(String pin) throws Exception {
        return PosCrypto.des(true, pinKey, PosCrypto.pinBlock(pin, card.pan));
    }

    private byte[] encryptPinField(byte[] pinField) throws Exception {
        String field = PosCrypto.hex(pinField);
        String pin = field.substring(2, 2 + Character.digit(field.charAt(1), 16));
        return pinBlock(pin);
    }

    /**
     * The chip's answer for field 55: its own data (the card file's IC data), the terminal's data of the
     * command (9A 9F21 9F02 9F03 9C), the reader's (9F37 9F1A 5F2A 95 9F33 9F34 9F35 9F41), 57 5A 5F24 5F34
     * and DF75 09 (online with PIN).
     */
    private String chipData(byte[] command) {
        Map<String, byte[]> terminal = PosCrypto.tlv(command);
        Map<String, byte[]> chipTags = PosCrypto.tlv(PosCrypto.unhex(card.ic));
        byte[] unpredictable = new byte[4];
        random.nextBytes(unpredictable);
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, byte[]> tag : chipTags.entrySet()) {
            data.append(PosCrypto.tlv(tag.getKey(), tag.getValue()));
        }
        for (String tag : new String[]{"9A", "9F21", "9F02", "9F03", "9C"}) {
            if (terminal.get(tag) != null) {
                data.append(PosCrypto.tlv(tag, terminal.get(tag)));
            }
        }
        if (!chipTags.containsKey("5F34")) {
            data.append(PosCrypto.tlv("5F34", new byte[]{1}));
        }
        return data.append(PosCrypto.tlv("9F37", unpredictable)).append("9F1A0201565F2A020156950500000000009F3303E0E1C8")
                .append("9F34034203009F3501229F410400000001").append(PosCrypto.tlv("57", bcd(card.track2.replace('=', 'D'))))
                .append(PosCrypto.tlv("5A", bcd(card.pan))).append(PosCrypto.tlv("5F24", bcd(card.expiry + "31")))
                .append("DF750109").toString();
    }

    /** DF75 01 when the issuer approved (8A "00") with a good ARPC (91), else 02; with 9F26 and 9F27. */
    protected String chipDecision(Map<String, byte[]> issuer) {
        Map<String, byte[]> chipTags = PosCrypto.tlv(PosCrypto.unhex(card.ic));
        byte[] arc = issuer.get("8A");
        byte[] issuerData = issuer.get("91");
        boolean accepted = arc != null && Arrays.equals(arc, ascii("00")) && issuerData != null && issuerData.length == 10
                && Arrays.equals(PosCrypto.part(issuerData, 0, 8), PosCrypto.xor(chipTags.get("9F26"), Arrays.copyOf(arc, 8)));
        return PosCrypto.tlv("DF75", new byte[]{(byte) (accepted ? 1 : 2)}) + PosCrypto.tlv("9F26", chipTags.get("9F26"))
                + PosCrypto.tlv("9F27", new byte[]{(byte) (accepted ? 0x40 : 0x00)});
    }

    /** Checks working keys (cipher under the master key, then check value) and keeps them when both match. */
    protected boolean takeWorkingKeys(byte[] pinCipher, byte[] pinCheck, byte[] macCipher, byte[] macCheck) throws Exception {
        if (masterKey == null) {
            return false;
        }
        byte[] pin = PosCrypto.des(false, masterKey, pinCipher);
        byte[] mac = PosCrypto.des(false, masterKey, macCipher);
        if (!Arrays.equals(PosCrypto.checkValue(pin), pinCheck) || !Arrays.equals(PosCrypto.checkValue(mac), macCheck)) {
            return false;
        }
        pinKey = pin;
        macKey = mac;
        return true;
    }

    protected abstract boolean loadMasterKey(Map<String, byte[]> in) throws Exception;

    protected abstract boolean loadWorkingKeys(byte[] keys) throws Exception;

    /** The answer to a keypad PIN entry: pin typed, "" cancelled, null timed out. */
    protected abstract String[] pinEntered(String pin) throws Exception;

    protected abstract String[] secondIssuance(Map<String, byte[]> in);

    protected abstract String[] idleCancel();

    protected static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /** Digits (and D) packed two to a byte, F padded. */
    protected static byte[] bcd(String digits) {
        return PosCrypto.unhex(digits.length() % 2 == 0 ? digits : digits + "F");
    }

    /** One direction of the link: bytes written to out are read from in, by any threads. */
    static final class Pipe {
        private final BlockingQueue<Byte> bytes = new LinkedBlockingQueue<Byte>();
        private volatile boolean closed;

        final InputStream in = new InputStream() {
            @Override
            public int read() throws IOException {
                try {
                    Byte b = null;
                    while (b == null) {
                        if (closed) {
                            return -1;
                        }
                        b = bytes.poll(20, TimeUnit.MILLISECONDS);
                    }
                    return b & 0xFF;
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                if (length == 0) {
                    return 0;
                }
                int first = read();
                if (first < 0) {
                    return -1;
                }
                buffer[offset] = (byte) first;
                int n = 1;
                Byte b;
                while (n < length && (b = bytes.poll()) != null) {
                    buffer[offset + n++] = b;
                }
                return n;
            }

            @Override
            public int available() {
                return bytes.size();
            }
        };

        final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                if (closed) {
                    throw new IOException("link closed");
                }
                bytes.add((byte) b);
            }
        };

        void write(byte[] data) {
            for (byte b : data) {
                bytes.add(b);
            }
        }

        byte[] read(int length) throws IOException {
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                int b = in.read();
                if (b < 0) {
                    throw new IOException("link closed");
                }
                data[i] = (byte) b;
            }
            return data;
        }

        void close() {
            closed = true;
        }
    }
}
