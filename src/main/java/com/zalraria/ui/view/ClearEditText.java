/*
 * An EditText that shows a clear icon at its right end while it is focused and holds text, and
 * empties itself when a tap ends on that icon. Focus and text callbacks both go through
 * setClearIconVisible, which swaps only the right compound drawable, and onTouchEvent hit-tests
 * whatever drawable sits in that slot.
 */
package com.zalraria.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.utils.DisplayUtils;
import com.zalraria.widget.textdrawable.TextDrawable;

public class ClearEditText extends EditText
		implements
			View.OnFocusChangeListener,
			TextWatcher {

	private Drawable mClearDrawable;
	/**
	 * Holds the last focus state from onFocusChange, so onTextChanged shows the icon only while
	 * the view is focused.
	 */
	private boolean hasFoucs;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Slot 2 is the right drawable; one supplied by the layout is used as the icon as-is.
		mClearDrawable = getCompoundDrawables()[2];	
		if(mClearDrawable == null){
			// In the layout editor setup stops here, with no icon and no listeners attached.
			if(isInEditMode()){
				return;
			}
			Typeface typeface = App.instance.getIconFontTypeFace();
			mClearDrawable = TextDrawable.builder().beginConfig().useFont(typeface)
			.textColor(getContext().getResources().getColor(R.color.app_main_color))
			.endConfig().buildRect(App.instance.getIconStringValue("icon_clear"),0);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so the icon is sized here to
		// 15dp square.
		mClearDrawable.setBounds(0, 0, DisplayUtils.dp2px(getContext(), 15), DisplayUtils.dp2px(getContext(), 15));
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				int drawableHeight = getCompoundDrawables()[2].getBounds().height();

				// Horizontal hit test: width 300, total right padding 50 and right padding 10 give
				// a hit when 250 < x < 290.
				boolean touchable = x > (getWidth()
						- getTotalPaddingRight())
						&& (x < ((getWidth() - getPaddingRight())));

				 // Vertical band centred in the view: height 60 and drawable height 20 give a hit
				 // when 20 < y < 40.
				 int topY = (getHeight()-drawableHeight)/2;
				 boolean touchY = y>topY&&y<topY+drawableHeight;
				if (touchable&&touchY) {
					this.setText("");
				}
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
