/*
 * Stand-in for the P27 card reader (DeviceType.P27: P27Controller over the p27 SDK's BlueManager). It answers as the
 * WM31 does (Wm31Reader: the same SDK and frames), but names its own model in its device information (08: 00 27;
 * P27Controller takes the keypad model 00 01 for a failed connection), answers a MAC (1E 05) as the 8 hex characters
 * field 64 carries, and has no keypad: the PIN is typed on the phone and comes to it in clear (1A 21).
 */
package stub.devices;

public class P27Reader extends Wm31Reader {

    public P27Reader(String name, String address, String serialNumber, byte[] masterKey) {
        super(name, address, serialNumber, masterKey);
    }

    @Override
    protected byte[] mac(byte[] data) throws Exception {
        return macField(data);
    }

    @Override
    protected byte[] model() {
        return new byte[]{0, 0x27};
    }
}
