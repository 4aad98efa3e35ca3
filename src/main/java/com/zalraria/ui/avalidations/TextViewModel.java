/*
 * Gives any TextView the same validation contract as the EditText model, so labels filled from
 * code also report their setText changes to the listener through the added TextWatcher.
 */
package com.zalraria.ui.avalidations;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

public class TextViewModel extends ValidationModel {
	public TextViewModel(TextView editText, ValidationExecutor validationExecutor) {
		super(editText, validationExecutor);
	}

	public TextView getTextView() {
		return (TextView) getView();
	}

	@Override
	public String getValue() {
		TextView editText = (TextView) getView();
		return editText.getText().toString();
	}

	@Override
	public boolean isValueEmpty() {
		TextView editText = (TextView) getView();
		// A null view counts as empty, so ViewValidator disables its button while this model has
		// no view.
		return editText == null || TextUtils.isEmpty(editText.getText());
	}

	public TextViewModel setEditText(TextView editText) {
		return (TextViewModel) setView(editText);
	}

	/**
	 * Every call adds a further watcher, and earlier ones are never removed.
	 */
	public void valueChange(final ViewValueChangeListener valueChangeListener) {
		getTextView().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s,int start,int before,int count) {
				if (valueChangeListener != null) {
					valueChangeListener.valueChange();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
}
