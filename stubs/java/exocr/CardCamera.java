/*
 * Part of the stand-in for the exocr card-recognition SDK (bank card and ID card OCR): the camera
 * and the recognition engine, which can't be had. The card "held in front of the camera" is a
 * directory that a tester gives with setCardDirectory. It holds card.properties (UTF-8) with the
 * fields printed on the card and the names of its picture files, which lie beside it:
 *   ID card, front: kind=idcard, side=front, cardnum, name, sex, address, birth, picture, face
 *   ID card, back:  kind=idcard, side=back, office, validdate, picture
 *   bank card:      kind=bankcard, bankname, cardnum, cardtype, picture
 * Recognition fails when no card is given, when the card is of another kind or shows the other
 * side, or when a picture it names can't be read.
 */
package exocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class CardCamera {
    private static File cardDirectory;

    /** For tests: the directory of the card in front of the camera, or null for none. */
    public static void setCardDirectory(File directory) {
        cardDirectory = directory;
    }

    /** The fields of the card in front of the camera, or null when no card of this kind is there. */
    public static Properties readCard(String kind) {
        File directory = cardDirectory;
        if (directory == null) {
            return null;
        }
        File file = new File(directory, "card.properties");
        if (!file.isFile()) {
            return null;
        }
        Properties card = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            card.load(reader);
        } catch (IOException e) {
            return null;
        }
        return kind.equals(card.getProperty("kind")) ? card : null;
    }

    /** The picture that the card's field key names, or null when there is none or it can't be read. */
    public static Bitmap readPicture(Properties card, String key) {
        String name = card.getProperty(key);
        if (name == null || cardDirectory == null) {
            return null;
        }
        File file = new File(cardDirectory, name);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
