/* Stand-in for the exocr SDK's bank-card result (obfuscated names as the app writes them). */
package exocr.bankcard;

import android.graphics.Bitmap;

public class i {
    /** Picture of the card. */
    public Bitmap f;
    /** Bank name as printed by the engine, with the bank code in brackets, e.g. "某某银行(01020000)". */
    public String g;
    /** Card number. */
    public String h;
    /** Card type, e.g. "借记卡" or "贷记卡". */
    public String j;

    i() {
    }
}
