/*
 * Stand-in for a card reader, the part every model shares; each model's stand-in (SppReader and the LK-frame
 * readers on it, MoreFunReader, I21bReader, NewlandReader, BbposReader) adds its link's frames and its commands.
 * The reader is not rebuilt: it answers the commands its SDK sends and does the reader's work.
 *
 * A Bluetooth reader is switched on (it is then in range: it answers the phone's Bluetooth inquiry through
 * ReaderRadio and takes its SPP link through ReaderLink; switched off, the phone hears the link it held go, as
 * BluetoothDevice.ACTION_ACL_DISCONNECTED); an audio reader is powered by the phone's jack
 * (AudioJack.plug) and loses its power and its link when unplugged. A tester then acts as the cardholder:
 * swipe(card) or insert(card) when the reader waits for a card, keyIn(pin) or pressCancel() when it asks for the
 * PIN on its keypad. A card is a file (CardFile). The reader keeps the keys it was loaded with: the master key
 * (injected at the factory, or loaded), the PIN and MAC keys loaded under it (accepted only when their check
 * values match); it makes PIN blocks with the PAN of the card it last read and MACs with its MAC key
 * (PosCrypto). As the chip, it gives the card's data for field 55 and checks the issuer's answer (8A and the
 * ARPC in 91) before accepting the transaction.
 */
package stub.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import stub.server.PosCrypto;

public abstract class CardReader {

    private static volatile CardReader inRange;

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
    /** The link the command in hand came on: its answer goes there, if the link still stands */
    private volatile Pipe answering;
    private Thread worker;

    protected CardReader(String name, String address, String serialNumber, byte[] masterKey) {
        this.name = name;
        this.address = address;
        this.serialNumber = serialNumber;
        this.masterKey = masterKey;
    }

    /** The Bluetooth reader that is switched on, or null. */
    public static CardReader inRange() {
        return inRange;
    }

    /** A Bluetooth reader: on, and in range of the phone. */
    public CardReader switchOn() {
        inRange = this;
        powerOn();
        return this;
    }

    /** Off: when the phone held a link to it, the phone's Bluetooth stack reports that link gone, as Android does. */
    public void switchOff() {
        boolean linked;
        synchronized (this) {
            linked = toReader != null;
        }
        if (inRange == this) {
            inRange = null;
        }
        powerOff();
        if (linked) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
    }

    synchronized void powerOn() {
        if (worker == null) {
            worker = new Thread(this::work, name);
            worker.setDaemon(true);
            worker.start();
        }
    }

    synchronized void powerOff() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        linkDown();
        commands.clear();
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

    // ---- the link (ReaderLink, AudioJack) ----

    /** A new link to the phone: the stream the phone reads. */
    synchronized InputStream linkUp() {
        linkDown();
        toReader = new Pipe();
        toApp = new Pipe();
        final Pipe in = toReader;
        Thread link = new Thread(() -> {
            try {
                while (true) {
                    commands.add(readCommand(in));
                }
            } catch (IOException e) {
                // link closed
            }
        }, name + " link");
        link.setDaemon(true);
        link.start();
        return toApp.in;
    }

    /** The stream the phone writes. */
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

    private void work() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                byte[] command = commands.take();
                synchronized (this) {
                    answering = toApp;
                }
                byte[] answer = execute(command);
                Pipe out;
                synchronized (this) {
                    out = toApp;
                }
                if (answer != null && out != null && out == answering) {
                    out.write(answer);
                }
            } catch (InterruptedException e) {
                return;
            } catch (LinkLost e) {
                // the command's link went down while the reader waited: no answer
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ---- a model's frames and commands ----

    /** Reads one command from the phone (its frame less what framing only carries). */
    protected abstract byte[] readCommand(Pipe in) throws IOException;

    /** Carries out one command: the answer's frame, or null for none. */
    protected abstract byte[] execute(byte[] command) throws Exception;

    /** Whether this command, coming in while the reader waits for a card or a PIN, ends the wait. */
    protected boolean endsWait(byte[] next) {
        return false;
    }

    /** Whether this command only cancels (the wait it ends takes it, unanswered). */
    protected boolean isCancel(byte[] command) {
        return false;
    }

    // ---- the reader's work ----

    /** Waits for a card: 1 swiped, 2 inserted (card and chip set), 0 timed out, -1 cancelled. */
    protected int awaitCard(int seconds) throws Exception {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < deadline) {
            Object[] presentation = presented.poll(20, TimeUnit.MILLISECONDS);
            if (presentation != null) {
                card = (CardFile) presentation[0];
                chip = (Boolean) presentation[1];
                return chip ? 2 : 1;
            }
            if (waitEnded()) {
                return -1;
            }
        }
        return 0;
    }

    /** The PIN typed on the keypad, "" when the cardholder cancelled (or a cancel came), null on timeout. */
    protected String awaitPin(int seconds) throws Exception {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < deadline) {
            String pin = keypad.poll(20, TimeUnit.MILLISECONDS);
            if (pin != null) {
                return pin;
            }
            if (waitEnded()) {
                return "";
            }
        }
        return null;
    }

    private boolean waitEnded() throws LinkLost {
        synchronized (this) {
            if (toApp == null || toApp != answering) {
                throw new LinkLost();
            }
        }
        byte[] next = commands.peek();
        if (next != null && endsWait(next)) {
            if (isCancel(next)) {
                commands.poll();
            }
            return true;
        }
        return false;
    }

    /** The format-0 PIN block for the card read last under the PIN key. */
    protected byte[] pinBlock(String pin) throws Exception {
        return PosCrypto.des(true, pinKey, PosCrypto.pinBlock(pin, card.pan));
    }

    /** Field 64 of the MAC of data under the MAC key: the first 8 hex characters, in ASCII. */
    protected byte[] macField(byte[] data) throws Exception {
        return PosCrypto.macField(macKey, data);
    }

    /** The terminal's data a reader that runs the chip itself gives it: 9A 9F21 9F02 9F03 9C of a sale. */
    protected static Map<String, byte[]> saleData(long amount) {
        Map<String, byte[]> terminal = new LinkedHashMap<String, byte[]>();
        Date now = new Date();
        terminal.put("9A", PosCrypto.unhex(new SimpleDateFormat("yyMMdd").format(now)));
        terminal.put("9F21", PosCrypto.unhex(new SimpleDateFormat("HHmmss").format(now)));
        terminal.put("9F02", PosCrypto.unhex(String.format("%012d", amount)));
        terminal.put("9F03", new byte[6]);
        terminal.put("9C", new byte[1]);
        return terminal;
    }

    /**
     * The chip's answer for field 55: its own data (the card file's IC data), the terminal's data (9A 9F21 9F02
     * 9F03 9C), the reader's (9F37 9F1A 5F2A 95 9F33 9F34 9F35 9F41), 57 5A 5F24 5F34 and DF75 09 (online with PIN).
     */
    protected String chipData(Map<String, byte[]> terminal) {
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

    /** The chip's PAN sequence number (5F34 of its data, else 01). */
    protected byte[] panSequence() {
        byte[] sequence = PosCrypto.tlv(PosCrypto.unhex(card.ic)).get("5F34");
        return sequence == null ? new byte[]{1} : sequence;
    }

    /** Whether the chip accepts the issuer's answer: approved (8A "00") with a good ARPC (91). */
    protected boolean accepts(Map<String, byte[]> issuer) {
        Map<String, byte[]> chipTags = PosCrypto.tlv(PosCrypto.unhex(card.ic));
        byte[] arc = issuer == null ? null : issuer.get("8A");
        byte[] issuerData = issuer == null ? null : issuer.get("91");
        return arc != null && Arrays.equals(arc, ascii("00")) && issuerData != null && issuerData.length == 10
                && Arrays.equals(PosCrypto.part(issuerData, 0, 8), PosCrypto.xor(chipTags.get("9F26"), Arrays.copyOf(arc, 8)));
    }

    /** Takes a master key given in clear, with the check value when one comes; the working keys go. */
    protected boolean takeMasterKey(byte[] key, byte[] check) throws Exception {
        if (key == null || key.length != 16 || check != null && !Arrays.equals(PosCrypto.checkValue(key), check)) {
            return false;
        }
        masterKey = key;
        pinKey = null;
        macKey = null;
        return true;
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

    /** The working keys as sign-in gives them (field 62: PIN key 16 | check 4 | MAC key 8 | 8 zero bytes | check 4). */
    protected boolean takeWorkingKeys(byte[] field62) throws Exception {
        return field62 != null && field62.length == 40 && takeWorkingKeys(PosCrypto.part(field62, 0, 16),
                PosCrypto.part(field62, 16, 4), PosCrypto.part(field62, 20, 8), PosCrypto.part(field62, 36, 4));
    }

    protected static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /** Digits (and D) packed two to a byte, F padded. */
    protected static byte[] bcd(String digits) {
        return PosCrypto.unhex(digits.length() % 2 == 0 ? digits : digits + "F");
    }

    /** The link a command came on went down while the reader worked on it. */
    private static final class LinkLost extends Exception {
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

        /** Reads until this byte comes (the start of a frame), dropping what comes before it. */
        void skipTo(int start) throws IOException {
            int b;
            while ((b = in.read()) != start) {
                if (b < 0) {
                    throw new IOException("link closed");
                }
            }
        }

        void close() {
            closed = true;
        }
    }
}
