/*
 * Stand-in for the exocr SDK's bank-card scanner (obfuscated names as the app writes them).
 * a(Context, callback) reads the bank card that exocr.CardCamera holds; the answer reaches the
 * callback on the main thread: onCameraDenied when the app lacks the camera permission, else
 * onBankCardDetected(true) with the result in r(), or onBankCardDetected(false).
 */
package exocr.bankcard;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.Properties;

import exocr.CardCamera;

public class c {
    private static final c instance = new c();

    private boolean optionC;
    private boolean optionF;
    private i result;

    public static c a() {
        return instance;
    }

    /** A scan option the app turns off; the stand-in's recognition does not depend on it. */
    public void c(boolean value) {
        optionC = value;
    }

    /** A scan option the app turns off; the stand-in's recognition does not depend on it. */
    public void f(boolean value) {
        optionF = value;
    }

    public void a(final Context context, final g callback) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    callback.onCameraDenied();
                    return;
                }
                result = recognize();
                callback.onBankCardDetected(result != null);
            }
        });
    }

    /** The last scan's result, or null when it failed. */
    public i r() {
        return result;
    }

    private i recognize() {
        Properties card = CardCamera.readCard("bankcard");
        if (card == null) {
            return null;
        }
        Bitmap picture = CardCamera.readPicture(card, "picture");
        if (picture == null) {
            return null;
        }
        i read = new i();
        read.f = picture;
        read.g = card.getProperty("bankname");
        read.h = card.getProperty("cardnum");
        read.j = card.getProperty("cardtype");
        return read;
    }
}
