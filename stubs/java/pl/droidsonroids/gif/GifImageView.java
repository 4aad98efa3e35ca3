/*
 * Stand-in for android-gif-drawable's GifImageView. The served library decodes GIFs with a native
 * library that the JVM can't load; this one is a plain ImageView, which shows a GIF resource as a
 * still image.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
