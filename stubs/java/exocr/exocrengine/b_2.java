/* Stand-in for the exocr SDK's ID-card result (obfuscated names as the app writes them). */
package exocr.exocrengine;

import android.graphics.Bitmap;

public class b_2 {
    /** Card number. */
    public String d;
    /** Name. */
    public String e;
    /** Sex. */
    public String f;
    /** Address. */
    public String g;
    /** Birth date. */
    public String i;
    /** Issuing office (back side). */
    public String j;
    /** Validity period (back side). */
    public String k;
    /** Picture of the card side read. */
    public Bitmap n;

    private final Bitmap face;

    public b_2(Bitmap face) {
        this.face = face;
    }

    /** The holder's photo from the front side, or null for the back side. */
    public Bitmap f() {
        return face;
    }
}
