/*
 * Stand-in for the exocr SDK's bank-card scan overlay (obfuscated name as the app writes it): a
 * callback that also gives the guide frame for each screen orientation and redraws on turning.
 */
package exocr.bankcard;

import android.graphics.Rect;

public interface m extends g {

    Rect getRectByOrientation(int orientation);

    void invalideView(int orientation);
}
