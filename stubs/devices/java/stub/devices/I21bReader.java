/*
 * Stand-in for the I21B card reader (DeviceType.I21B: I21BController over the elvotro SDK's BLECommandController),
 * on CardReader. It has no keypad: the app encrypts the PIN typed on the phone under a process key and the reader
 * turns it into a PIN block under its PIN key.
 *
 * Frames (BLECommandController): STX (02), length (2 bytes: command to the end of the data), command (1 byte), in an
 * answer the result (1 byte, 0 done), data, ETX, LRC (XOR of length to ETX); a frame whose LRC does not check is
 * dropped. Data is TLV with 1-byte tags. Commands and their answers:
 * - 10 KSN: 9 the KSN, the serial number's 10 digits in ASCII and a 2-byte counter.
 * - 11 master key: 1 the key under the all-zero 3DES key and 4 bytes of its check value.
 * - 12 working keys: 1 PIN key 16 and its check value 4, 2 MAC key 8 and its check value 4 (3 a track key, unused).
 * - 13 MAC of 6 (UnionPay ECB): 11 field 64 (8 hex characters).
 * - 14 PIN: 2 the clear format-0 PIN block under the process key, which is DES under the key factor 1 of the KSN's
 *   first 8 bytes twice, 3DES: 10 the PIN block under the PIN key.
 * - 20 wait for a card (6 seconds, 4 amount) and read it: 5 the card (0 swiped, 1 inserted), 1 PAN (ASCII), 2 track 2
 *   (BCD, D as separator, F padded), 3 the three tracks' lengths in bytes, 4 expiry (a digit a byte); a chip's too
 *   6 its sequence number and 7 its field 55. Result 2 when the time ran out.
 * - 21 the issuer's answer (1 response code, 2 its field 55): 8 the chip's decision (0 accepted, 1 refused).
 * When the app cancels, it closes the link.
 */
package stub.devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stub.server.PosCrypto;

public class I21bReader extends CardReader {

    /** serialNumber: 10 digits. */
    public I21bReader(String name, String address, String serialNumber, byte[] masterKey) {
        super(name, address, serialNumber, masterKey);
    }

    @Override
    protected byte[] readCommand(Pipe in) throws IOException {
        while (true) {
            in.skipTo(0x02);
            byte[] length = in.read(2);
            int n = (length[0] & 0xFF) << 8 | length[1] & 0xFF;
            byte[] rest = in.read(n + 2);
            byte lrc = (byte) (length[0] ^ length[1]);
            for (int i = 0; i <= n; i++) {
                lrc ^= rest[i];
            }
            if (rest[n] == 0x03 && lrc == rest[n + 1]) {
                return Arrays.copyOf(rest, n);
            }
        }
    }

    private byte[] ksn() {
        return PosCrypto.unhex(PosCrypto.hex(ascii(serialNumber)) + "0001");
    }

    @Override
    protected byte[] execute(byte[] command) throws Exception {
        Map<Integer, byte[]> in = new HashMap<Integer, byte[]>();
        for (int i = 1; i + 2 <= command.length; ) {
            int tag = command[i++] & 0xFF;
            int length = command[i++] & 0xFF;
            if (length > 0x80) {
                int bytes = length - 0x80;
                length = 0;
                while (bytes-- > 0) {
                    length = length << 8 | command[i++] & 0xFF;
                }
            }
            in.put(tag, Arrays.copyOfRange(command, i, i + length));
            i += length;
        }
        int result = 0;
        String data = "";
        switch (command[0]) {
            case 0x10:
                data = item(9, ksn());
                break;
            case 0x11:
                byte[] tmk = in.get(1);
                result = tmk != null && tmk.length == 20
                        && takeMasterKey(PosCrypto.des(false, new byte[16], PosCrypto.part(tmk, 0, 16)), PosCrypto.part(tmk, 16, 4)) ? 0 : 1;
                break;
            case 0x12:
                byte[] pin = in.get(1);
                byte[] mac = in.get(2);
                result = pin != null && pin.length == 20 && mac != null && mac.length == 12 && takeWorkingKeys(PosCrypto.part(pin, 0, 16),
                        PosCrypto.part(pin, 16, 4), PosCrypto.part(mac, 0, 8), PosCrypto.part(mac, 8, 4)) ? 0 : 1;
                break;
            case 0x13:
                result = macKey == null ? 1 : 0;
                data = macKey == null ? "" : item(11, macField(in.get(6)));
                break;
            case 0x14:
                byte[] processKey = PosCrypto.des(true, in.get(1), PosCrypto.unhex(PosCrypto.hex(ksn()).substring(0, 16).concat(
                        PosCrypto.hex(ksn()).substring(0, 16))));
                String clearPin = card == null ? null : PosCrypto.pinOf(PosCrypto.des(false, processKey, in.get(2)), card.pan);
                result = pinKey == null || clearPin == null ? 1 : 0;
                data = result != 0 ? "" : item(10, pinBlock(clearPin));
                break;
            case 0x20:
                int kind = awaitCard(in.get(6)[0] & 0xFF);
                if (kind <= 0) {
                    result = 2;
                    break;
                }
                byte[] track2 = bcd(card.track2.replace('=', 'D'));
                data = item(5, new byte[]{(byte) (kind - 1)}) + item(1, ascii(card.pan)) + item(2, track2)
                        + item(3, new byte[]{0, (byte) track2.length, 0}) + item(4, PosCrypto.unhex(card.expiry.replaceAll("(.)", "0$1")));
                if (chip) {
                    data += item(6, panSequence()) + item(7, PosCrypto.unhex(chipData(saleData(Long.parseLong(new String(in.get(4)))))));
                }
                break;
            case 0x21:
                Map<String, byte[]> issuer = PosCrypto.tlv(in.get(2));
                issuer.put("8A", in.get(1));
                data = item(8, new byte[]{(byte) (card != null && chip && accepts(issuer) ? 0 : 1)});
                break;
            default:
                result = 1;
        }
        byte[] body = PosCrypto.unhex(String.format("%02X%02X", command[0], result) + data);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x02);
        frame.write(body.length >> 8);
        frame.write(body.length);
        frame.write(body);
        frame.write(0x03);
        byte[] bytes = frame.toByteArray();
        byte lrc = 0;
        for (int i = 1; i < bytes.length; i++) {
            lrc ^= bytes[i];
        }
        frame.write(lrc);
        return frame.toByteArray();
    }

    /** One TLV item with a 1-byte tag. */
    private static String item(int tag, byte[] value) {
        return String.format("%02X", tag) + (value.length > 0xFF ? String.format("82%04X", value.length)
                : value.length > 0x7F ? String.format("81%02X", value.length) : String.format("%02X", value.length)) + PosCrypto.hex(value);
    }
}
