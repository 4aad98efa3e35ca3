package com.zalraria.widget.boommenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.widget.boommenu.Types.BoomType;
import com.zalraria.widget.boommenu.Types.ButtonType;
import com.zalraria.widget.boommenu.Types.PlaceType;

/**
 * Round menu button (three bars on boom_button_color). boom() dims the screen and flies the sub
 * buttons set by init out of it to their places; tapping one closes the menu and reports its index
 * to the OnSubButtonClickListener, tapping the dimmed screen just closes it.
 */
public class BoomMenuButton extends View {

    public interface OnSubButtonClickListener {
        void onClick(int buttonIndex);
    }

    private int buttonColor = 0xFF2196F3;
    private int buttonPressedColor = 0xFF1976D2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Drawable[] drawables;
    private String[] texts;
    private int[][] colors;
    private PlaceType placeType;
    private int duration;
    private int delay;
    private int dimColor;
    private int subButtonWidth;
    private int subButtonHeight;
    private float textSize;
    private int subButtonMargin;
    private int textViewColor = Color.WHITE;

    private OnSubButtonClickListener onSubButtonClickListener;
    private FrameLayout animationLayout;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoomMenuButton);
        buttonColor = a.getColor(R.styleable.BoomMenuButton_boom_button_color, buttonColor);
        buttonPressedColor = a.getColor(R.styleable.BoomMenuButton_boom_button_pressed_color,
                Util.getInstance().getPressedColor(buttonColor));
        a.recycle();
        setClickable(true);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Sets up the sub buttons. Each null setting keeps its default.
     *
     * @param drawables       icon of each sub button
     * @param texts           text of each sub button
     * @param colors          per sub button {pressed colour, normal colour}
     * @param placeType       how many of them show, in a column in the middle of the screen
     * @param duration        flight time in ms (500)
     * @param delay           ms between two sub buttons starting (60)
     * @param dimColor        colour laid over the screen (translucent black)
     * @param subButtonWidth  width in px (240dp)
     * @param subButtonHeight height in px (56dp)
     * @param textSize        text size in sp (16)
     * @param subButtonMargin px between two sub buttons (12dp)
     */
    public void init(Drawable[] drawables, String[] texts, int[][] colors, ButtonType buttonType,
            BoomType boomType, PlaceType placeType, Integer duration, Integer delay, Integer dimColor,
            Integer subButtonWidth, Integer subButtonHeight, Float textSize, Integer subButtonMargin) {
        this.drawables = drawables;
        this.texts = texts;
        this.colors = colors;
        this.placeType = placeType;
        this.duration = duration != null ? duration : 500;
        this.delay = delay != null ? delay : 60;
        this.dimColor = dimColor != null ? dimColor : 0x99000000;
        this.subButtonWidth = subButtonWidth != null ? subButtonWidth : dp(240);
        this.subButtonHeight = subButtonHeight != null ? subButtonHeight : dp(56);
        this.textSize = textSize != null ? textSize : 16f;
        this.subButtonMargin = subButtonMargin != null ? subButtonMargin : dp(12);
    }

    public void setTextViewColor(int color) {
        this.textViewColor = color;
    }

    public void setOnSubButtonClickListener(OnSubButtonClickListener listener) {
        this.onSubButtonClickListener = listener;
    }

    /**
     * Opens the menu over the activity this button is in. Does nothing before init or while open.
     */
    public void boom() {
        if (drawables == null || animationLayout != null) {
            return;
        }
        ViewGroup root = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        animationLayout = new FrameLayout(getContext());
        animationLayout.setBackgroundColor(dimColor);
        animationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(animationLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int[] location = new int[2];
        getLocationOnScreen(location);
        float startX = location[0] + getWidth() / 2f - subButtonWidth / 2f;
        float startY = location[1] + getHeight() / 2f - subButtonHeight / 2f;

        int count = Math.min(placeType.getButtonCount(), drawables.length);
        int columnHeight = count * subButtonHeight + (count - 1) * subButtonMargin;
        float endX = (root.getWidth() - subButtonWidth) / 2f;
        float top = (root.getHeight() - columnHeight) / 2f;
        for (int i = 0; i < count; i++) {
            View subButton = createSubButton(i);
            animationLayout.addView(subButton, new FrameLayout.LayoutParams(subButtonWidth, subButtonHeight));
            fly(subButton, startX, startY, endX, top + i * (subButtonHeight + subButtonMargin), i * delay);
        }
    }

    private void dismiss() {
        if (animationLayout != null) {
            ((ViewGroup) animationLayout.getParent()).removeView(animationLayout);
            animationLayout = null;
        }
    }

    /** Moves view from (startX, startY) to (endX, endY) along an arc that bulges upwards. */
    private void fly(final View view, final float startX, final float startY, final float endX,
            final float endY, int startDelay) {
        view.setX(startX);
        view.setY(startY);
        final float arcHeight = Math.abs(endY - startY) / 2f + subButtonHeight;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                view.setX(startX + (endX - startX) * t);
                view.setY(startY + (endY - startY) * t - 4 * arcHeight * t * (1 - t));
            }
        });
        animator.start();
    }

    private View createSubButton(final int index) {
        LinearLayout button = new LinearLayout(getContext());
        button.setOrientation(LinearLayout.HORIZONTAL);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setPadding(dp(16), 0, dp(16), 0);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_pressed}, roundRect(colors[index][0]));
        background.addState(new int[] {}, roundRect(colors[index][1]));
        button.setBackground(background);

        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(drawables[index]);
        button.addView(icon, new LinearLayout.LayoutParams(subButtonHeight / 2, subButtonHeight / 2));

        TextView text = new TextView(getContext());
        text.setText(texts != null ? texts[index] : null);
        text.setTextColor(textViewColor);
        text.setTextSize(textSize);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(16);
        button.addView(text, textParams);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSubButtonClickListener != null) {
                    onSubButtonClickListener.onClick(index);
                }
            }
        });
        return button;
    }

    private Drawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(4));
        return drawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isPressed() ? buttonPressedColor : buttonColor);
        canvas.drawCircle(cx, cy, size / 2f, paint);
        // Three white bars: the "ham" mark.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(size / 14f);
        for (int i = -1; i <= 1; i++) {
            float y = cy + i * size / 7f;
            canvas.drawLine(cx - size / 5f, y, cx + size / 5f, y, paint);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
