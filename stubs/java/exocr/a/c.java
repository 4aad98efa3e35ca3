/*
 * Stand-in for the exocr SDK's ID-card scan overlay (obfuscated name as the app writes it): a
 * callback that also gives the guide frame for each screen orientation and redraws on turning.
 */
package exocr.a;

import android.graphics.Rect;

public interface c extends a_2 {

    Rect getRectByOrientation(int orientation);

    void invalideView(int orientation);
}
