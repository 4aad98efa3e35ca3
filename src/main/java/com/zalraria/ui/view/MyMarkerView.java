package com.zalraria.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.c.e;
import com.github.mikephil.charting.d.l;
import com.github.mikephil.charting.d.p;
import com.github.mikephil.charting.g.d;
import com.github.mikephil.charting.m.i;
import com.zalraria.oemtwo.R;

/**
 * Chart marker that shows the highlighted value in one TextView, centred above the point.
 */
public class MyMarkerView extends e {

	private TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		// tvContent must exist in the given layout, or refreshContent throws a
		// NullPointerException.
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	// callbacks everytime the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(p e, d highlight) {

		// Entries of type l take their value from e(), all others from c().
		if (e instanceof l) {

			l ce = (l) e;

			// Prefixing "" turns the result into a String for setText.
			tvContent.setText("" + i.a(ce.e(), 0, true));
		} else {

			tvContent.setText("" + i.a(e.c(), 0, true));
		}
	}

	@Override
	public int getXOffset(float xpos) {
		// this will center the marker-view horizontally
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset(float ypos) {
		// this will cause the marker-view to be above the selected value
		return -getHeight();
	}
}
