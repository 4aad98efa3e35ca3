/*
 * Stand-in for the readers whose SDKs are stand-ins too: the Newland ME11 (on the audio jack) and ME30 (Bluetooth,
 * with a keypad), and the BBPOS M198 (Bluetooth), on CardReader. Their SDKs' own link formats are not known: their
 * stand-ins (com.newland.me.DeviceLink, com.bbpos.wisepad.WisePad) send each call to the reader as one plain frame.
 *
 * Frames both ways: STX (02), length (2 bytes: command to the end of the data), command (1 byte), status (1 byte:
 * 0 done, 1 failed, 2 timed out, 3 cancelled; 0 in a command), data, ETX (03). Data is TLV with 1-byte tags and a
 * 1-byte length, or 81 and 1 byte, or 82 and 2 bytes. Commands and their answers:
 * - 01 device information: 01 serial number.
 * - 10 master key: 01 the key in clear, 02 its check value.
 * - 11 a working key: 01 its slot (2 PIN, 3 MAC), 02 the key under the master key: 01 its check value (8 bytes).
 * - 12 MAC of 01 (UnionPay ECB): 01 the MAC (8 bytes).
 * - 13 PIN block of 01, a PIN typed on the phone (ASCII): 01 the PIN block; 14 the PIN on the keypad (01 seconds).
 * - 20 wait for a card (01 seconds, 02 amount, 12 digits BCD): 01 the card (1 swiped, 2 inserted).
 * - 21 the stripe: 01 PAN, 02 track 2 ('=' as separator), 03 expiry (YYMM), in ASCII.
 * - 30 the chip's transaction (01 amount, as 20): 01 the chip's data for field 55 (with 5A, 57, 5F24 and 5F34).
 * - 31 the issuer's answer (01: 8A and field 55): 01 the chip's decision (1 accepted, 0 refused).
 * - 0F cancel: ends a wait for a card or a PIN, else is answered.
 */
package stub.devices;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import stub.server.PosCrypto;

public class PlainReader extends CardReader {

    public PlainReader(String name, String address, String serialNumber, byte[] masterKey) {
        super(name, address, serialNumber, masterKey);
    }

    @Override
    protected byte[] readCommand(Pipe in) throws IOException {
        in.skipTo(0x02);
        byte[] length = in.read(2);
        byte[] command = in.read(((length[0] & 0xFF) << 8 | length[1] & 0xFF) + 1);
        return Arrays.copyOf(command, command.length - 1);
    }

    @Override
    protected boolean endsWait(byte[] next) {
        return isCancel(next);
    }

    @Override
    protected boolean isCancel(byte[] command) {
        return command[0] == 0x0F;
    }

    @Override
    protected byte[] execute(byte[] command) throws Exception {
        Map<String, byte[]> in = PosCrypto.tlv(Arrays.copyOfRange(command, 2, command.length));
        String[] answer = answer(command[0], in);
        byte[] data = PosCrypto.unhex(answer[1]);
        byte[] frame = new byte[data.length + 6];
        frame[0] = 0x02;
        frame[1] = (byte) ((data.length + 2) >> 8);
        frame[2] = (byte) (data.length + 2);
        frame[3] = command[0];
        frame[4] = (byte) Integer.parseInt(answer[0]);
        System.arraycopy(data, 0, frame, 5, data.length);
        frame[frame.length - 1] = 0x03;
        return frame;
    }

    /** {status, data hex} */
    private String[] answer(int command, Map<String, byte[]> in) throws Exception {
        switch (command) {
            case 0x01:
                return done(PosCrypto.tlv("01", ascii(serialNumber)));
            case 0x10:
                return takeMasterKey(in.get("01"), in.get("02")) ? done("") : failed();
            case 0x11:
                if (masterKey == null) {
                    return failed();
                }
                byte[] key = PosCrypto.des(false, masterKey, in.get("02"));
                if (in.get("01")[0] == 2) {
                    pinKey = key;
                } else {
                    macKey = key;
                }
                return done(PosCrypto.tlv("01", PosCrypto.des(true, key, new byte[8])));
            case 0x12:
                return macKey == null ? failed() : done(PosCrypto.tlv("01", PosCrypto.mac(macKey, in.get("01"))));
            case 0x13:
                return pinKey == null || card == null ? failed() : done(PosCrypto.tlv("01", pinBlock(new String(in.get("01"), "US-ASCII"))));
            case 0x14:
                String pin = awaitPin(in.get("01")[0] & 0xFF);
                return pin == null ? new String[]{"2", ""} : pin.isEmpty() ? new String[]{"3", ""} : done(PosCrypto.tlv("01", pinBlock(pin)));
            case 0x20:
                int kind = awaitCard(in.get("01")[0] & 0xFF);
                return kind > 0 ? done(PosCrypto.tlv("01", new byte[]{(byte) kind})) : new String[]{kind == 0 ? "2" : "3", ""};
            case 0x21:
                return card == null ? failed() : done(PosCrypto.tlv("01", ascii(card.pan)) + PosCrypto.tlv("02", ascii(card.track2))
                        + PosCrypto.tlv("03", ascii(card.expiry)));
            case 0x30:
                return card == null || !chip ? failed() : done(PosCrypto.tlv("01", PosCrypto.unhex(chipData(
                        saleData(Long.parseLong(PosCrypto.hex(in.get("01"))))))));
            case 0x31:
                return card == null || !chip ? failed() : done(PosCrypto.tlv("01", new byte[]{(byte) (accepts(PosCrypto.tlv(in.get("01"))) ? 1 : 0)}));
            case 0x0F:
                return done("");
            default:
                return failed();
        }
    }

    private static String[] done(String data) {
        return new String[]{"0", data};
    }

    private static String[] failed() {
        return new String[]{"1", ""};
    }
}
