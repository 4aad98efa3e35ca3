/*
 * Every five seconds, picks a random view from the ids in resIds under the root view and starts a
 * rotation on it, after clearing the animation of the view picked before. A background thread runs
 * the sleep loop and posts each switch to the UI thread. The volatile isStart and thread fields
 * let stop() end the loop after the current sleep.
 */
package com.zalraria.ui.animation;

import android.app.Activity;
import android.view.View;

import java.util.Random;

public class RandomRotateAnimation implements Runnable {

    int[] resIds = null;
    Activity activity;
    View view;
    volatile boolean isStart = false;

    /**
     * Index into resIds of the view animated now, or -1 before the first pick; it is read and
     * written only on the UI thread.
     */
    int previous = -1;

    volatile Thread thread;

    public RandomRotateAnimation(Activity activity, View view, int... resIds) {
        this.activity = activity;
        this.view = view;
        this.resIds = resIds;
    }

    @Override
    public void run() {
        // A thread leaves the loop once stop() clears the field or the field no longer refers to
        // it.
        while (isStart && Thread.currentThread() == thread) {
            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {

            }
            if (!isStart || Thread.currentThread() != thread) {
                break;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (previous != -1) {
                        View preView = view.findViewById(resIds[previous]);
                        if (preView != null) {
                            preView.clearAnimation();
                        }
                    }

                    // resIds must not be empty, because nextInt(0) throws; a repeated pick clears
                    // that view's animation and starts it again.
                    previous = new Random().nextInt(resIds.length);
                    View currentView = view.findViewById(resIds[previous]);
                    if (currentView != null) {
                        // The pivot is the view's centre in its own pixels; for example, a 100 by
                        // 60 view turns about (50, 30).
                        float pivotXValue = currentView.getWidth() / 2.0f;
                        float pivotYValue = currentView.getHeight() / 2.0f;

                        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 0.0f, true);
                        rotateAnimation.setCenterLocation(pivotXValue, pivotYValue);
                        rotateAnimation.setFillAfter(true);
                        currentView.startAnimation(rotateAnimation);
                    }
                }
            });
        }
    }

    public void start() {
        isStart = true;
        if (thread == null) {
            thread = new Thread(this);
        }
        thread.start();
    }

    public void stop() {
        isStart = false;
        thread = null;
    }
}
