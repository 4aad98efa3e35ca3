/*
 * Specializes AbstractSpinerAdapter for plain String items, passing only the context up.
 */
package com.zalraria.ui.adapter;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}
}
