/*
 * Stand-in for the MoreFun readers (M60A1 on the audio jack, M60A2 and M60B1 over Bluetooth, the M60B1 with its
 * keypad), on CardReader: it answers the MoreFun SDK's Controler through the in-tree MessageComm (over CommAudio
 * or CommBluetooth) in its frames.
 *
 * Frames both ways (MessageSend): 'M' 'F', length (2 bytes, its decimal digits as hex), command (2 bytes), result
 * (1 byte: 0 done; 0 in a command), packet number (the answer's is the command's plus one), data, ETX, LRC (XOR of
 * length to ETX). Data is TLV with 1-byte tags (1, 2, 3 ... in the order of the call's parameters and results) and a
 * 1-byte length, or 82 and 2 bytes. Any command coming in while the reader waits for a card or a PIN ends the wait
 * (the SDK's CancelComm only stops listening). Commands and their answers:
 * - 11 01 device information: 1 serial number; 11 02 reset.
 * - 12 01 master key: 4, 5 its halves in clear, 6 its check value; 12 02 working keys: 3 as sign-in gives them.
 * - 12 03 MAC of 2 (UnionPay ECB): 1 field 64 (8 hex characters); 12 04 PIN block: 1 the PIN typed on the phone.
 * - 13 01 wait for a card (2 amount, 3 seconds): 1 the card (0 swiped, 1 inserted, 3 timed out, 4 cancelled).
 * - 13 02 the stripe: 1 PAN, 2 track 2 (D as separator), 3 expiry.
 * - 14 01 start the chip's transaction: 1 its outcome (0 online); 14 02 its data: 1 PAN, 2 sequence number,
 *   3 track 2, 4 expiry, 5 field 55; 14 03 the issuer's answer (1 approved, 2 its field 55): 1 the chip's decision
 *   (0 accepted, 1 refused); 14 04 end.
 * - 15 01 PIN on the keypad (2 seconds): 1 the key (0 OK, 1 cancel), 2 PIN block, 3 PIN length.
 */
package stub.devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stub.server.PosCrypto;

public class MoreFunReader extends CardReader {

    /** The amount of the card wait, for the chip's transaction data */
    private long amount;

    public MoreFunReader(String name, String address, String serialNumber, byte[] masterKey) {
        super(name, address, serialNumber, masterKey);
    }

    @Override
    protected byte[] readCommand(Pipe in) throws IOException {
        while (true) {
            in.skipTo('M');
            byte[] head = in.read(3);
            if (head[0] == 'F') {
                int length = Integer.parseInt(String.format("%02X%02X", head[1], head[2]));
                byte[] frame = in.read(length + 2);
                byte[] command = new byte[length];
                System.arraycopy(frame, 0, command, 0, length);
                return command;
            }
        }
    }

    @Override
    protected boolean endsWait(byte[] next) {
        return true;
    }

    @Override
    protected byte[] execute(byte[] command) throws Exception {
        Map<Integer, byte[]> in = new HashMap<Integer, byte[]>();
        for (int i = 4; i + 2 <= command.length; ) {
            int tag = command[i++] & 0xFF;
            int length = command[i++] & 0xFF;
            if (length == 0x82) {
                length = (command[i] & 0xFF) << 8 | command[i + 1] & 0xFF;
                i += 2;
            }
            byte[] value = new byte[length];
            System.arraycopy(command, i, value, 0, length);
            in.put(tag, value);
            i += length;
        }
        byte[][] out = answer((command[0] & 0xFF) << 8 | command[1] & 0xFF, in);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int tag = 1; out != null && tag < out.length; tag++) {
            if (out[tag] != null) {
                data.write(tag);
                if (out[tag].length > 0x7F) {
                    data.write(0x82);
                    data.write(out[tag].length >> 8);
                }
                data.write(out[tag].length);
                data.write(out[tag]);
            }
        }
        int length = 4 + data.size();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write('M');
        frame.write('F');
        frame.write(Integer.parseInt(String.valueOf(length / 100), 16));
        frame.write(Integer.parseInt(String.valueOf(length % 100), 16));
        frame.write(command, 0, 2);
        frame.write(out == null ? 1 : 0);
        frame.write(command[3] + 1);
        data.writeTo(frame);
        frame.write(3);
        byte[] bytes = frame.toByteArray();
        byte lrc = 0;
        for (int i = 2; i < bytes.length; i++) {
            lrc ^= bytes[i];
        }
        frame.write(lrc);
        return frame.toByteArray();
    }

    /** The answer's items by tag (index 0 unused), or null when the command failed. */
    private byte[][] answer(int command, Map<Integer, byte[]> in) throws Exception {
        switch (command) {
            case 0x1101:
                return items(ascii(serialNumber));
            case 0x1102:
            case 0x1404:
                return items();
            case 0x1201:
                return takeMasterKey(PosCrypto.unhex(PosCrypto.hex(in.get(4)) + PosCrypto.hex(in.get(5))), in.get(6)) ? items() : null;
            case 0x1202:
                return takeWorkingKeys(in.get(3)) ? items() : null;
            case 0x1203:
                return macKey == null ? null : items(macField(in.get(2)));
            case 0x1204:
                return pinKey == null || card == null ? null : items(pinBlock(text(in.get(1))));
            case 0x1301:
                amount = Long.parseLong(text(in.get(2)));
                int kind = awaitCard(in.get(3)[0] & 0xFF);
                return items(new byte[]{(byte) (kind == 1 ? 0 : kind == 2 ? 1 : kind == 0 ? 3 : 4)});
            case 0x1302:
                return items(ascii(card.pan), ascii(card.track2.replace('=', 'D')), ascii(card.expiry));
            case 0x1401:
                return card != null && chip ? items(new byte[]{0}) : null;
            case 0x1402:
                return items(ascii(card.pan), ascii(PosCrypto.hex(panSequence())), ascii(card.track2.replace('=', 'D')),
                        ascii(card.expiry), PosCrypto.unhex(chipData(saleData(amount))));
            case 0x1403:
                Map<String, byte[]> issuer = PosCrypto.tlv(in.get(2));
                issuer.put("8A", ascii(in.get(1)[0] == 1 ? "00" : "05"));
                return items(new byte[]{(byte) (accepts(issuer) ? 0 : 1)});
            case 0x1501:
                String pin = awaitPin(in.get(2)[0] & 0xFF);
                return pin == null || pin.isEmpty() ? items(new byte[]{1})
                        : items(new byte[]{0}, pinBlock(pin), new byte[]{(byte) pin.length()});
            default:
                return null;
        }
    }

    private static byte[][] items(byte[]... values) {
        byte[][] items = new byte[values.length + 1][];
        System.arraycopy(values, 0, items, 1, values.length);
        return items;
    }

    private static String text(byte[] value) {
        return new String(value, StandardCharsets.UTF_8);
    }
}
