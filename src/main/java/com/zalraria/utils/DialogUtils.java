/*
 * Builds and shows the app's dialogs: alerts and confirmations on CustomDialog.Builder, list
 * pickers backed by a ListView, one shared ACProgressFlower progress spinner, and toasts. Alert
 * and confirm callbacks report the pressed button to a DialogListener, 1 for the positive button
 * and 2 for the negative one. The spinner is held in one static field, so each show replaces the
 * current spinner and each hide dismisses and clears it; both run their work through the
 * activity's UI thread. Several helpers cast their Context to Activity, so callers must pass an
 * Activity there.
 */
package com.zalraria.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.dialog.CustomDialog;
import com.zalraria.widget.acprogress.ACProgressFlower;

import org.xutils.common.util.DensityUtil;

public class DialogUtils {

	/**
	 * Holds at most one spinner; it is null before the first show and after each hide.
	 */
	private static ACProgressFlower progressDialog;

	/**
	 * Each icon carries a glyph code, a size converted from 24 px with DensityUtil.px2dip, and a
	 * color; ICON_INFO and ICON_ALARM share a glyph code and differ only in color.
	 */
	public static final DialogIcon ICON_INFO = new CommonDialogIcon(
			59063, DensityUtil.px2dip(24F), Color.GREEN);
	public static final DialogIcon ICON_SUCCESS = new CommonDialogIcon(
			59065, DensityUtil.px2dip(24F), Color.GREEN);
	public static final DialogIcon ICON_ERROR = new CommonDialogIcon(
			59064, DensityUtil.px2dip(24F), Color.RED);
	public static final DialogIcon ICON_ALARM = new CommonDialogIcon(
			59063, DensityUtil.px2dip(24F), Color.parseColor("#E7641C"));
	public static final DialogIcon ICON_HELP = new CommonDialogIcon(
			58969, DensityUtil.px2dip(24F), Color.BLUE);

	/**
	 * The three values are handed unchanged to CustomDialog.Builder.setIcon.
	 */
	public interface DialogIcon {
		public int getIcon();

		public int getSize();

		public int getColor();
	}

	/**
	 * Returns the three constructor arguments as given.
	 */
	public static class CommonDialogIcon implements DialogIcon {
		int icon;
		int size;
		int color;

		public CommonDialogIcon(int icon, int size, int color) {
			this.icon = icon;
			this.size = size;
			this.color = color;
		}

		@Override
		public int getIcon() {
			return icon;
		}

		@Override
		public int getSize() {
			return size;
		}

		@Override
		public int getColor() {
			return color;
		}

	}

	/**
	 * Single-button dialog; a null icon leaves the icon unset. A click dismisses the dialog,
	 * swallowing any error, and then reports 1 to the listener if one is given.
	 */
	public static void alertDialog(String title, String msg, DialogIcon icon,
			final Context context, final DialogListener listener) {
		CustomDialog.Builder b = new CustomDialog.Builder(context);
		// set Title or Message
		b.setTitle(title).setMessage(msg);
		if (icon != null)
			// set icon
			b.setIcon(icon.getIcon(), icon.getSize(), icon.getColor());
		// set positive button
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			// a listener which called when clicked the positive button
			public void onClick(DialogInterface dialog, int which) {
				if (context != null) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
				if (listener != null) {
					listener.onClick(1);
				}
			}
		});

		// Unlike the confirm dialogs, no setCancelable(false) is applied here.
		b.create().show();
	}

	public static void confirmCardDialog(String title, String msg,
			final Activity activity, final DialogListener listener) {
		confirmCardDialog(title, msg, activity, "继续", "取消", listener);
	}

	/**
	 * The icon is fixed to ICON_HELP and only the labels vary. The dialog is not cancelable, so
	 * the back key and outside touches do not close it.
	 */
	public static void confirmCardDialog(String title, String msg,
			final Activity activity, String ok, String cancel,
			final DialogListener listener) {

		CustomDialog.Builder b = new CustomDialog.Builder(activity);
		b.setTitle(title).setMessage(msg)
				.setIcon(ICON_HELP.getIcon(), ICON_HELP.getSize(), ICON_HELP.getColor());
		b.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (activity != null) {
					// The dismiss is skipped while the activity is finishing, but the listener
					// still receives 1.
					if (!activity.isFinishing()) {
						dialog.dismiss();
					}
				}
				if (listener != null) {
					listener.onClick(1);
				}
			}
		});

		b.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(2);
				}
			}
		});

		CustomDialog customDialog = b.create();
		customDialog.setCancelable(false);
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
	}

	/**
	 * The icon is read without a null check, so callers must pass one.
	 */
	public static void confirmDialog(String title, String msg,
			final Activity activity, DialogIcon icon,
			final DialogListener listener) {
		CustomDialog.Builder b = new CustomDialog.Builder(activity);
		b.setTitle(title).setMessage(msg)
				.setIcon(icon.getIcon(), icon.getSize(), icon.getColor());
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (activity != null) {
					if (!activity.isFinishing()) {
						dialog.dismiss();
					}
				}
				if (listener != null) {
					listener.onClick(1);
				}
			}
		});

		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(2);
				}
			}
		});

		CustomDialog customDialog = b.create();
		customDialog.setCancelable(false);
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
	}

	public static void confirmDialog(String title, String msg,
			final Activity activity, final DialogListener listener) {
		confirmDialog(title, msg, activity, ICON_HELP, listener);
	}

	/**
	 * Uses the platform AlertDialog rather than CustomDialog and returns it unshown, so the caller
	 * must call show().
	 */
	public static Dialog createConfirmDialog(Context context, int iconId,
			String title, String msg, String positiveBtnText,
			String negativeBtnLabel, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener neagativeListener) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

		dialogBuilder.setIcon(iconId);
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(msg);

		dialogBuilder.setPositiveButton(positiveBtnText, positiveListener);
		dialogBuilder.setNegativeButton(negativeBtnLabel, neagativeListener);

		Dialog p = dialogBuilder.create();
		return p;
	}

	/**
	 * The ListView fills its parent; a cache color hint of 0 keeps scrolling from painting a solid
	 * background over the dialog.
	 */
	private static ListView createListView(Context context) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		ListView lv = new ListView(context);
		lv.setLayoutParams(params);
		lv.setCacheColorHint(0);

		return lv;
	}

	public static void hideProgressDialog(Activity activity) {
		hideProgressDialog(activity, null);
	}

	/**
	 * Work is posted to the UI thread, and the outer catch swallows failures such as a null
	 * activity. The toast appears only for non-null, non-empty text.
	 */
	public static void hideProgressDialog(final Activity activity,
			final String toastText) {

		try {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (progressDialog != null) {
							try {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							} catch (Exception e) {
							}
						}
						// The field is cleared even when dismiss threw, so the next show starts
						// from null.
						progressDialog = null;
					} catch (Exception e) {

					}

					if (null != toastText && !toastText.equals("")) {
						Toast.makeText(activity, toastText, Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Consumes BACK events whose repeat count is 0, so a single press does not close the spinner.
	 * Repeated BACK events and all other keys return false.
	 */
	static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			default:
				return false;
			}
		}

	};

	/**
	 * A non-Activity context throws ClassCastException here, outside any catch.
	 */
	public static void hideProgressDialog(Context context) {
		hideProgressDialog((Activity) context, null);
	}

	/**
	 * The listener must be non-null; it runs before the dialog is dismissed.
	 */
	public static void showItemSelectDialog(final Context context,
			String title, BaseAdapter adapter, final AdapterView.OnItemClickListener listener) {
		ListView lv = createListView(context);
		lv.setAdapter(adapter);

		final CustomDialog dialog = new CustomDialog.Builder(
				context).setTitle(title).setContentView(lv).create();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onItemClick(parent, view, position, id);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	public static void showLoadingDialog(Context context) {
		showProgressDialog((Activity) context, "正在获取数据...");
	}

	public static void showLoginDialog(Context context) {
		showProgressDialog((Activity) context, "正在登录中...");
	}

	public static void showNetworkDialog(Context context) {
		DialogUtils.alertDialog("网络异常", "网络连接异常，请检查网络。", DialogUtils.ICON_ERROR,
				context, null);
	}

	public static void showNotSupportDialog(Context context) {
		DialogUtils.alertDialog("提示信息", "暂不支持该业务", DialogUtils.ICON_ERROR,
				context, null);
	}

	public static void showProgressDialog(Activity activity, String message) {
		showProgressDialog(activity, "", message);
	}

	/**
	 * Dismisses any spinner already held, then builds a new non-cancelable one on a 0.95-alpha
	 * black background and shows it, all on the UI thread.
	 */
	public static void showProgressDialog(final Activity context,
			final String title, final String message) {
		try {
			context.runOnUiThread(new Runnable() {
				public void run() {
					if (progressDialog != null) {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
						}
					}
					progressDialog = new ACProgressFlower.Builder(context)
							.bgColor(Color.BLACK).bgAlpha(0.95F).build();
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
					progressDialog.setOnKeyListener(keylistener);
					progressDialog.show();
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * A null item would make ArrayAdapter fail while rendering, so a null last entry is replaced
	 * with "". This writes into the caller's array, and only the last slot is patched.
	 */
	public static void showTextItemSelectDialog(Context context, String title,
			final String[] data, final AdapterView.OnItemClickListener listener) {
		ListView lv = createListView(context);
		
		if(data !=null && data.length > 0 && data[data.length-1] == null){
			data[data.length-1]="";
		}

		lv.setAdapter(new ArrayAdapter<String>(context,
				R.layout.item_text, data));

		final CustomDialog dialog = new CustomDialog.Builder(
				context).setTitle(title).setContentView(lv).create();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Null or empty rows ignore taps and keep the dialog open; with {"A","B",null},
				// the third row becomes "" and tapping it does nothing.
				if (data[position] == null || data[position].equals("")) {
					return;
				}
				listener.onItemClick(parent, view, position, id);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Treats msg as a string resource id.
	 */
	public static void showToast(Context context, int msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * which is 1 for the positive button and 2 for the negative one.
	 */
	public interface DialogListener {
		public void onClick(int which);
	}
}
