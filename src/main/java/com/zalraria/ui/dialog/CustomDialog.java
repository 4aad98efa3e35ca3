/*
 * Builds a themed dialog from the dialog_normal_layout layout. Builder setters only store values.
 * create() inflates the layout, fills the icon, title, content frame and button bar from those
 * values, and returns a new dialog with that layout as its content. Nothing reaches the views
 * until create() runs, so every setter must be called before it. Buttons are made in code and
 * weighted so they share the bar's width.
 */
package com.zalraria.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalraria.oemtwo.R;

/**
 * The app's dialog: an icon-font glyph, a title, a message or any content view, and up to three
 * buttons (negative, custom, positive from left to right). Built with CustomDialog.Builder.
 */
public class CustomDialog extends Dialog {

    /**
     * Used by create() with the CustomDialog style; the theme goes straight to Dialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * Zero means no icon, and create() then hides the icon view.
         */
        private int icon = 0;
        /**
         * Zero or less keeps the text size from the layout, because create() only applies a
         * positive size.
         */
        private float iconSize = 0;
        /**
         * Boxed so that null can mean "keep the layout's colour", as distinct from any int colour.
         */
        private Integer iconColor;
        private String title;
        private String message;
        private View contentView;
        /**
         * Zero or less leaves the content frame at its layout height.
         */
        private int contentLayoutHeight = 0;
        /**
         * A null text means that button is not created at all, whatever its listener.
         */
        private String positiveButtonText, negativeButtonText, customButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener,
                negativeButtonClickListener, customButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** An icon-font code point shown left of the title. */
        public Builder setIcon(int icon) {
            // Size and colour stay as set earlier; only the glyph changes.
            this.icon = icon;
            return this;
        }

        /** An icon-font code point, its size in sp and its colour. */
        public Builder setIcon(int icon, int size, int color) {
            this.icon = icon;
            this.iconSize = size;
            this.iconColor = color;
            return this;
        }

        public Builder setIconColor(int color) {
            this.iconColor = color;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Shown in place of the message. */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /** Fixes the height of the content area, in pixels. */
        public Builder setContentLayoutHeight(int height) {
            this.contentLayoutHeight = height;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /** A third button, between the negative and the positive one. */
        public Builder setCustomButton(String text, DialogInterface.OnClickListener listener) {
            this.customButtonText = text;
            this.customButtonClickListener = listener;
            return this;
        }

        /**
         * Builds the dialog. A button's listener gets the dialog and BUTTON_POSITIVE,
         * BUTTON_NEGATIVE or BUTTON_NEUTRAL (custom); it closes the dialog itself if it should.
         */
        public CustomDialog create() {
            // Each call builds a new dialog and inflates a fresh layout, filled from the Builder's
            // current values.
            final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);

            TextView iconView = (TextView) layout.findViewById(R.id.img);
            if (icon != 0) {
                // The int is cast to one char and shown as text, so the icon view draws that glyph
                // from its font.
                iconView.setText(String.valueOf((char) icon));
                if (iconSize > 0) {
                    // TextView.setTextSize(float) reads the value in sp.
                    iconView.setTextSize(iconSize);
                }
                if (iconColor != null) {
                    iconView.setTextColor(iconColor);
                }
            } else {
                iconView.setVisibility(View.GONE);
            }
            ((TextView) layout.findViewById(R.id.titleLabel)).setText(title);

            FrameLayout content = (FrameLayout) layout.findViewById(R.id.layout_content);
            TextView messageView = (TextView) layout.findViewById(R.id.message);
            if (contentView != null) {
                // Clears what the layout put in the frame so the supplied view takes its place;
                // the message text is then never set.
                content.removeAllViews();
                content.addView(contentView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                messageView.setText(message);
            }
            // Applied whether the frame holds the message or a custom view; for example, 600 makes
            // the frame 600 px tall.
            if (contentLayoutHeight > 0) {
                content.getLayoutParams().height = contentLayoutHeight;
            }

            LinearLayout buttons = (LinearLayout) layout.findViewById(R.id.button_layout);
            // The order of these three calls gives the left-to-right order in the bar, and each
            // listener gets its own which constant.
            addButton(dialog, buttons, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, customButtonText, customButtonClickListener, DialogInterface.BUTTON_NEUTRAL);
            addButton(dialog, buttons, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            // When no button text is set, the empty bar is hidden rather than left as a blank
            // strip.
            if (buttons.getChildCount() == 0) {
                buttons.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }

        private void addButton(final CustomDialog dialog, LinearLayout buttons, String text,
                final DialogInterface.OnClickListener listener, final int which) {
            // Null text skips the button; an empty string still makes one.
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button without a listener is still shown, but clicking it does nothing and
                    // does not close the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            // Width 0 with weight 1 makes the buttons share the bar evenly: with two buttons each
            // takes half, with three each takes a third.
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }
}
