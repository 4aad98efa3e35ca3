package com.zalraria.widget.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalraria.db.model.Icon;

/**
 * TextView that shows a glyph of the app's icon font (the iconfont.ttf the app ships in assets).
 * useIconFont(false) turns it back into plain text, e.g. for a text link in the same place.
 */
public class IconFontView extends TextView {

    private static final String ICON_FONT_ASSET = "iconfont.ttf";
    private static Typeface iconTypeface;

    public IconFontView(Context context) {
        super(context);
        useIconFont(true);
    }

    public IconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        useIconFont(true);
    }

    public IconFontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        useIconFont(true);
    }

    private static synchronized Typeface getIconTypeface(Context context) {
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(context.getAssets(), ICON_FONT_ASSET);
        }
        return iconTypeface;
    }

    public void useIconFont(boolean useIconFont) {
        setTypeface(useIconFont ? getIconTypeface(getContext()) : Typeface.DEFAULT);
    }

    /** The icon's glyph in the icon's colour. */
    public void setIcon(Icon icon) {
        setIcon(icon.getIcon());
        setTextColor(icon.getColorValue());
    }

    /** The glyph at this code point of the icon font. */
    public void setIcon(int icon) {
        setText(String.valueOf((char) icon));
    }

    /**
     * @param size text size in sp
     */
    public void setIcon(int icon, float size, int color) {
        setIcon(icon);
        setTextSize(size);
        setTextColor(color);
    }
}
