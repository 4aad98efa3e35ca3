/*
 * Stand-in for the AF60 card reader (DeviceType.ANFPOS: AnfPOSController over CAFSwiperController and the
 * anf01 BlueManager), on SppReader. Its own answers:
 * - master key (1E 03): 01 is the key under the reader's key-encrypting key (3DES) and 4 bytes of its check
 *   value; the reader takes it only when a tester gave it that key-encrypting key.
 * - working keys (1E 04): 01 is PIN key 16 | check value 4 | MAC key 8 | check value 4 | track key 16 |
 *   check value 4 (AnfPOSController passes the PIN key as the track key).
 * - keypad PIN (1E 21): 01 the PIN block; status 08 when the cardholder cancelled.
 * - PBOC second part (1C 06): 01 is field 55 as the app sends it (8A and the issuer's data), 02 the app's
 *   result; the chip's decision comes back in 01.
 * - a cancel with nothing waiting is answered.
 */
package stub.devices;

import java.util.Arrays;
import java.util.Map;

import stub.server.PosCrypto;

public class Af60Reader extends SppReader {

    private final byte[] keyEncryptingKey;

    /** masterKey: injected at the factory (or null); keyEncryptingKey: for master key loads (or null). */
    public Af60Reader(String name, String address, String serialNumber, byte[] masterKey, byte[] keyEncryptingKey) {
        super(name, address, serialNumber, masterKey);
        this.keyEncryptingKey = keyEncryptingKey;
    }

    @Override
    protected boolean loadMasterKey(Map<String, byte[]> in) throws Exception {
        byte[] data = in.get("01");
        if (keyEncryptingKey == null || data == null || data.length != 20) {
            return false;
        }
        byte[] key = PosCrypto.des(false, keyEncryptingKey, PosCrypto.part(data, 0, 16));
        if (!Arrays.equals(PosCrypto.checkValue(key), PosCrypto.part(data, 16, 4))) {
            return false;
        }
        masterKey = key;
        pinKey = null;
        macKey = null;
        return true;
    }

    @Override
    protected boolean loadWorkingKeys(byte[] keys) throws Exception {
        return keys != null && keys.length == 52 && takeWorkingKeys(PosCrypto.part(keys, 0, 16),
                PosCrypto.part(keys, 16, 4), PosCrypto.part(keys, 20, 8), PosCrypto.part(keys, 28, 4));
    }

    @Override
    protected String[] pinEntered(String pin) throws Exception {
        if (pin == null) {
            return status("07");
        }
        return pin.isEmpty() ? status("08") : done(PosCrypto.tlv("01", pinBlock(pin)));
    }

    @Override
    protected String[] secondIssuance(Map<String, byte[]> in) {
        return done(PosCrypto.tlv("01", PosCrypto.unhex(chipDecision(PosCrypto.tlv(in.get("01"))))));
    }

    @Override
    protected String[] idleCancel() {
        return done("");
    }
}
