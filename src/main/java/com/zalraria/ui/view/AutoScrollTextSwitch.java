/*
 * A single-line TextSwitcher cycles through a list of strings with slide animations, changing the
 * text every periodTime milliseconds. A runnable posted on a Handler shows the next entry and
 * re-posts itself, and startScroll and stopScroll add and remove it. The attach and detach
 * callbacks pause it while the view is off screen and resume it on return if scrolling was on.
 */
package com.zalraria.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalraria.oemtwo.R;

import java.util.List;

// Scroll Up or Down continuous.
public class AutoScrollTextSwitch extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private Context mContext;

	/**
	 * Created with the view, so it posts to the looper of the thread that constructs the view.
	 */
	private Handler mHandler = new Handler();

	private List<String> mList;
	private int mListIndex = 0;
	private boolean mScrolling = false;
	private MyRunnable mRunnable = new MyRunnable();
	private int periodTime = 3000;

	public AutoScrollTextSwitch(Context context) {
		this(context, null);
	}

	public AutoScrollTextSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Starts the automatic scroll
	 */
	private void startScroll() {
		// Clearing any pending post first keeps a single runnable in the queue, so repeated calls
		// do not make the text switch faster.
		stopScroll();
		mScrolling = true;
		mHandler.postDelayed(mRunnable, periodTime);
	}

	/**
	 * Stops the automatic scroll
	 */
	private void stopScroll() {
		mScrolling = false;
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mScrolling) {
			startScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// mScrolling is left unchanged here, which lets onAttachedToWindow start again after a
		// re-attach.
		mHandler.removeCallbacks(mRunnable);
		super.onDetachedFromWindow();
	}

	public void init() {
		setFactory(this);
		Animation in = AnimationUtils.loadAnimation(mContext, R.anim.slide_in);
		Animation out = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
		setInAnimation(in);
		setOutAnimation(out);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(mContext);
		t.setSingleLine();
		return t;
	}

	public void setResources(List<String> list) {

		// A single entry is shown at once with no cycling; otherwise the first entry appears only
		// after one full period. An empty list also takes the else branch and just keeps
		// re-posting without changing the text.
		if (list.size() == 1){
			stopScroll();
			setText(list.get(0));
		}else{
			mList = list;
			mListIndex = 0;
			startScroll();
		}

	}

	class MyRunnable implements Runnable {
		@Override
		public void run() {
			// The index wraps to 0 after the last entry. The runnable re-posts itself every time,
			// so it keeps running until stopScroll or the view is detached.
			if (!mList.isEmpty()) {
				setText(mList.get(mListIndex++));
				if (mListIndex > mList.size() - 1)
					mListIndex = 0;
			}
			mHandler.postDelayed(this, periodTime );
		}
	}
}
