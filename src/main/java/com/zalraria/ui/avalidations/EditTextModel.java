/*
 * Adapts an EditText to ValidationModel: the value is its current text, and the model counts as
 * empty when the view is null or has no text. valueChange adds a TextWatcher that calls the
 * listener on every text change.
 */
package com.zalraria.ui.avalidations;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextModel extends ValidationModel {
	public EditTextModel(EditText editText, ValidationExecutor validationExecutor) {
		super(editText, validationExecutor);
	}

	public EditText getEditText() {
		return (EditText) getView();
	}

	@Override
	public String getValue() {
		EditText editText = (EditText) getView();
		return editText.getText().toString();
	}

	@Override
	public boolean isValueEmpty() {
		EditText editText = (EditText) getView();
		return editText == null || TextUtils.isEmpty(editText.getText());
	}

	public EditTextModel setEditText(EditText editText) {
		return (EditTextModel) setView(editText);
	}

	/**
	 * Each call registers another watcher, and ValidationModel.setValueChangeListener calls this,
	 * so setting a listener twice makes it fire twice per change.
	 */
	public void valueChange(final ViewValueChangeListener valueChangeListener) {
		getEditText().addTextChangedListener(new TextWatcher() {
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
