/*
 * A GridView that measures at the full height of all its rows and claims press and drag touches
 * for itself. Once setParentVerticalScrollView has given it a parent, each intercepted event also
 * calls setAllowChildTouchEvent(false) and requestFocus on that parent.
 */
package com.zalraria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView extends GridView {

    private VerticalScrollView parentScrollView;

    public MyGridView(Context context) {
        super(context);

    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor turns focus off; inflation from XML uses the two-argument
        // constructor.
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits the spec's size bits, so AT_MOST lets the
        // grid grow to all rows and never scroll itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setParentVerticalScrollView(VerticalScrollView parentScrollView){
        this.parentScrollView = parentScrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs on every intercepted event, not only on the first press.
        if(this.parentScrollView!=null){
            this.parentScrollView.setAllowChildTouchEvent(false);
            this.parentScrollView.requestFocus();
        }
        // Returning true for DOWN and MOVE takes the gesture away from the grid's child views; UP
        // and all other actions go to GridView's own handling.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && ev.getAction() != MotionEvent.ACTION_MOVE) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                return super.onInterceptTouchEvent(ev);
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

}
