/*
 * Stand-in for the exocr SDK's ID-card scanner (obfuscated names as the app writes them). a(Context,
 * callback) scans the side chosen with d(boolean) (true: front, false: back) from the card that
 * exocr.CardCamera holds; the answer reaches the callback on the main thread: onCameraDenied when
 * the app lacks the camera permission, else onCardDetected(true) with the result in s(), or
 * onCardDetected(false).
 */
package exocr.idcard;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.Properties;

import exocr.CardCamera;
import exocr.a.a_2;
import exocr.exocrengine.b_2;

public class i {
    private static final i instance = new i();

    private boolean front = true;
    private boolean optionE;
    private boolean optionF;
    private b_2 result;

    public static i a() {
        return instance;
    }

    /** Which side the next scans read: true the front, false the back. */
    public void d(boolean front) {
        this.front = front;
    }

    /** A scan option the app turns off; the stand-in's recognition does not depend on it. */
    public void e(boolean value) {
        optionE = value;
    }

    /** A scan option the app turns off; the stand-in's recognition does not depend on it. */
    public void f(boolean value) {
        optionF = value;
    }

    public void a(final Context context, final a_2 callback) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    callback.onCameraDenied();
                    return;
                }
                result = recognize();
                callback.onCardDetected(result != null);
            }
        });
    }

    /** The last scan's result, or null when it failed or was released. */
    public b_2 s() {
        return result;
    }

    /** Releases the last result. */
    public void v() {
        result = null;
    }

    private b_2 recognize() {
        Properties card = CardCamera.readCard("idcard");
        if (card == null || !(front ? "front" : "back").equals(card.getProperty("side"))) {
            return null;
        }
        Bitmap picture = CardCamera.readPicture(card, "picture");
        Bitmap face = front ? CardCamera.readPicture(card, "face") : null;
        if (picture == null || (front && face == null)) {
            return null;
        }
        b_2 read = new b_2(face);
        read.d = card.getProperty("cardnum");
        read.e = card.getProperty("name");
        read.f = card.getProperty("sex");
        read.g = card.getProperty("address");
        read.i = card.getProperty("birth");
        read.j = card.getProperty("office");
        read.k = card.getProperty("validdate");
        read.n = picture;
        return read;
    }
}
