package com.zalraria.ui.avalidations;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Enables the button only while every added model is non-empty, and runs each model's executor on
 * validate.
 */
public class ViewValidator {
	private View                      button;
	private Context                   context;
	private ArrayList<ValidationModel> validationModels;

	/**
	 * Any change in any model re-checks all models.
	 */
	ViewValueChangeListener valueChangeListener = new ViewValueChangeListener() {
		@Override
		public void valueChange() {
			setEnabled();
		}
	};

	/**
	 * Class constructor, without the submit button
	 *
	 * @param context context
	 */
	public ViewValidator(Context context) {
		init(context, null);
	}

	/**
	 * Class constructor
	 * @param context context
	 * @param button button
	 */
	public ViewValidator(Context context, View button) {
		init(context, button);
	}

	/**
	 * initialization
	 *
	 * @param context context
	 * @param button  button
	 */
	private void init(Context context, View button) {
		this.context = context;
		this.button = button;
		this.validationModels = new ArrayList<ValidationModel>();
	}

	// 激活提交按钮
	private void setEnabled() {
		// Stops at the first empty model and disables the button; with no models or no button
		// nothing changes.
		for (ValidationModel model : validationModels) {
			if (button == null) {
				continue;
			}
			if (model.isValueEmpty()) {
				button.setEnabled(false);
				break;
			} else {
				if (!button.isEnabled()) {
					button.setEnabled(true);
				}
			}
		}
	}

	// 添加一个数据模型
	public ViewValidator add(ValidationModel model) {
		validationModels.add(model);
		// Registers the watcher at once, so the model's view must already be set.
		model.setValueChangeListener(valueChangeListener);
		return this;
	}

	public ViewValidator execute() {
		for (ValidationModel model : validationModels) {
			// If any view is missing, the initial button state is not computed.
			if (model.getView() == null) {
				return this;
			}
		}
		setEnabled();
		return this;
	}

	// 获取提交按钮
	public View getButton() {
		return button;
	}

	/**
	 * 设置一个按钮对象，当数据全部输入完整时，则这个按钮的状态为可用
	 * @param button 提交按钮
	 * @return ...
	 */
	public ViewValidator setButton(View button) {
		this.button = button;
		return this;
	}

	/**
	 * 执行检验
	 *
	 * @return ...
	 */
	public boolean validate() {
		for (ValidationModel model : validationModels) {
			ValidationExecutor executor = model.getValidationExecutor();
			// A model without an executor is skipped; a model without a view ends the check with
			// true and later models are not run.
			if (executor == null) {
				continue;
			} else if (model.getView() == null) {
				return true;
			} else   // 执行检验
			if (!executor.doValidate(context, model.getValue())) {
				return false;
			}
		}
		return true;
	}
}
