/*
 * The setters only store the range, number kind and duration, and nothing is shown until start.
 * start animates from fromNumber to number, formatting each frame by whichever setFromAndEndNumber
 * overload ran last. Calling start again replaces the running animation.
 */
package com.zalraria.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that counts from one number up (or down) to another over the set duration. Whole
 * numbers show without decimals, floats with two.
 */
public class NumberScrollTextView extends TextView implements IRiseNumber {

    public interface EndListener {
        void onEndFinish();
    }

    private float fromNumber;
    private float number;
    /**
     * Set by the setter overloads; the int ones store their values as floats and have them shown
     * back as whole numbers.
     */
    private boolean isInt;
    private long duration = 1000;
    private EndListener mEndListener;
    private ValueAnimator animator;

    public NumberScrollTextView(Context context) {
        super(context);
    }

    public NumberScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Counts from 0 to number. */
    @Override
    public void withNumber(float number) {
        setFromAndEndNumber(0f, number);
    }

    /** Counts from 0 to number. */
    @Override
    public void withNumber(int number) {
        setFromAndEndNumber(0, number);
    }

    @Override
    public void setFromAndEndNumber(float fromNumber, float endNumber) {
        this.fromNumber = fromNumber;
        this.number = endNumber;
        this.isInt = false;
    }

    @Override
    public void setFromAndEndNumber(int fromNumber, int endNumber) {
        this.fromNumber = fromNumber;
        this.number = endNumber;
        this.isInt = true;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setOnEndListener(EndListener callback) {
        mEndListener = callback;
    }

    /**
     * False before the first start and after the run ends or is cancelled.
     */
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void start() {
        if (animator != null) {
            // Listeners come off before cancel because cancel ends the old animation, and its end
            // listener would otherwise write the old target and call mEndListener.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(fromNumber, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showNumber((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Writing the exact target when the run ends settles the text on it whatever the
                // last frame was, and the callback fires after that.
                showNumber(number);
                if (mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    private void showNumber(float value) {
        // The int cast truncates, so 12.7 shows as 12; %.2f rounds 3.14159 to 3.14 and uses the
        // default locale's decimal separator.
        setText(isInt ? String.valueOf((int) value) : String.format("%.2f", value));
    }
}
