/*
 * Builds the gesture grid view alone in a plain Application, sizes it, feeds it synthetic touches
 * and checks which dots it picks up. grid() lays out the view and wires a listener that writes the
 * start count and the last detected pattern into the test's fields. draw() turns x,y pairs into
 * one touch gesture. The detected cells are then handed to LockPatternUtils for their string form
 * and for checking.
 */
package com.zalraria.ui.module.login.lockpattern.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockPatternViewTest {

    /**
     * Holds the last pattern the listener reported. The test sets it to null to see that a drawing
     * reports none.
     */
    private List<LockPatternView.Cell> detected;
    /**
     * Counts pattern starts across all of the test's drawings.
     */
    private int starts;

    /** A 300px square grid: the dots' centres are at 50, 150 and 250. */
    private LockPatternView grid() {
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication(), null);
        // The view is offered 300 wide and 400 high, both exact, yet the test expects it to
        // measure 300 high.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() { starts++; }
            public void onPatternCleared() { }
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) { }
            public void onPatternDetected(List<LockPatternView.Cell> pattern) { detected = pattern; }
        });
        return view;
    }

    /**
     * Takes x,y pairs: the first pair becomes ACTION_DOWN, each later pair ACTION_MOVE, and the
     * last pair is sent again as ACTION_UP. An odd count, or fewer than two numbers, throws.
     */
    private void draw(LockPatternView view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Event times rise with the pair index from the shared down time t, so the moves stay
            // in order.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    @Test
    public void touchesBecomeThePatternThatLockPatternUtilsChecks() {
        LockPatternView view = grid();
        assertEquals("square aspect", 300, view.getMeasuredHeight());

        // Top-left straight to top-right passes over the top-middle dot, then down to the centre,
        // then back over the top-left dot, which is used already.
        draw(view, 50, 50, 250, 50, 150, 150, 50, 50);
        assertEquals(1, starts);
        // Cells are numbered row by row, so the top row is 0 to 2 and the centre is 4. Here the
        // three top dots and the centre are kept, while the return to the top-left dot adds
        // nothing.
        assertEquals("[0, 1, 2, 4]", LockPatternUtils.patternToString(detected));
        // Against a saved string, checkPattern gives 1 for a match, 0 for a different pattern and
        // -1 for an empty one, as these three asserts expect.
        assertEquals(1, LockPatternUtils.checkPattern(detected, "[0, 1, 2, 4]"));
        assertEquals(0, LockPatternUtils.checkPattern(detected, "[0, 1, 2]"));
        assertEquals(-1, LockPatternUtils.checkPattern(detected, ""));

        // A second drawing starts afresh; a diagonal jump passes over the centre.
        draw(view, 250, 250, 50, 50);
        // 250,250 to 50,50 goes from cell 8 across the centre 4 to cell 0.
        assertEquals("[8, 4, 0]", LockPatternUtils.patternToString(detected));

        // Touches between the dots add nothing and report no pattern.
        detected = null;
        // The points 100,100 and 200,200 lie midway between the centres at 50, 150 and 250, so no
        // cell is hit.
        draw(view, 100, 100, 200, 200);
        assertNull(detected);
    }
}
