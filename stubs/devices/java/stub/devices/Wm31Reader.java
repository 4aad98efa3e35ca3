/*
 * Stand-in for the WM31 card reader (DeviceType.P8: P8Controller over the p27 SDK, DCSwiper/BlueManager),
 * on SppReader. Its own answers:
 * - master key (1E 03): 01 is the key in clear (P8Controller.loadMainKey imports it as it came).
 * - working keys (1E 04): 01 is PIN key 16 | check value 4 | MAC key 8 | 8 zero bytes | check value 4.
 * - keypad PIN (1E 21): 01 01 and 02 the PIN block, or 01 00 when the cardholder cancelled.
 * - PBOC second part (1C 06): 01 holds the issuer's 8A/71/72/91; the chip's decision comes back in 01.
 * - a cancel with nothing waiting gets no answer (the SDK only sends it).
 */
package stub.devices;

import java.util.Map;

import stub.server.PosCrypto;

public class Wm31Reader extends SppReader {

    /** masterKey: the key injected at the factory, or null for none. */
    public Wm31Reader(String name, String address, String serialNumber, byte[] masterKey) {
        super(name, address, serialNumber, masterKey);
    }

    @Override
    protected boolean loadMasterKey(Map<String, byte[]> in) throws Exception {
        return takeMasterKey(in.get("01"), null);
    }

    @Override
    protected boolean loadWorkingKeys(byte[] keys) throws Exception {
        return takeWorkingKeys(keys);
    }

    @Override
    protected String[] pinEntered(String pin) throws Exception {
        if (pin == null) {
            return status("07");
        }
        if (pin.isEmpty()) {
            return done(PosCrypto.tlv("01", new byte[]{0}));
        }
        return done(PosCrypto.tlv("01", new byte[]{1}) + PosCrypto.tlv("02", pinBlock(pin)));
    }

    @Override
    protected String[] secondIssuance(Map<String, byte[]> in) {
        return done(PosCrypto.tlv("01", PosCrypto.unhex(chipDecision(PosCrypto.tlv(in.get("01"))))));
    }

    @Override
    protected String[] idleCancel() {
        return null;
    }
}
