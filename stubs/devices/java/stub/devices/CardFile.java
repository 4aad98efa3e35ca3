/*
 * A bank card as a tester gives it to a reader stand-in (CardReader): a properties file with
 *   pan=6222020000000001
 *   track2=6222020000000001=30122011234567890   (the magnetic stripe's track 2, '=' as separator)
 *   expiry=3012                                   (YYMM)
 *   ic=9F2608...                                  (the chip's own data for field 55 as hex TLV: 9F26 ARQC,
 *                                                  9F27, 9F10, 9F36, 82, 84, 5F34; absent for a stripe-only card)
 */
package stub.devices;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class CardFile {

    public final String pan;
    public final String track2;
    public final String expiry;
    public final String ic;

    private CardFile(Properties card) {
        pan = card.getProperty("pan");
        track2 = card.getProperty("track2");
        expiry = card.getProperty("expiry");
        ic = card.getProperty("ic", "");
    }

    public static CardFile load(File file) throws IOException {
        Properties card = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            card.load(in);
        } finally {
            in.close();
        }
        return new CardFile(card);
    }
}
