/*
 * Shows one shared, static progress dialog for a card trade: its image, title, tip text and
 * buttons follow a TradeStatus, and the image chosen depends on the device type the App reports.
 * Callers use the static show overloads, which all funnel into the eight-argument show; it reuses
 * the dialog while the same activity asks and rebuilds it for a new one, then posts every view
 * update to that activity's UI thread. The static flags canCountdown and countdownId let
 * startCountdown's background thread run a roughly 65-second timeout display that any later show,
 * back press or dismissDialog stops. showDeviceSelect swaps the image for a grid of device types,
 * and a tap there stores the new type and asks TradeProcess to reconnect.
 */
package com.zalraria.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.device.DeviceType;
import com.zalraria.model.DeviceTypeBean;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.TradeProcess;
import com.zalraria.ui.adapter.DeviceGridViewAdapter;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.widget.iconfont.IconFontView;

import java.util.ArrayList;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifImageView;

@SuppressWarnings("deprecation")
public class TradeProcessDialog extends Dialog {
	
	/**
	 * Each constant pairs a default drawable with a default tip; the drawable is used only when
	 * setSatatusImageShow has no device-specific image for the status.
	 */
	public enum TradeStatus {

		WAIT_CONNECT_DEVICE(R.drawable.me11_connect, "等待设备连接"),

		SEARCH_DEVICE(R.drawable.me30_search,"正在搜索设备"),
		
		CONNECT_DEVICE(R.drawable.me30_connect,"正在连接设备"), /* 正在连接设备 */

		CARD_READER(R.drawable.me30_cardreader, "正在读卡"), /* 等待用户刷卡 */

		PIN(R.drawable.me30_pin, "请输入密码"), /* 等待用户输入密码 */

		NETWORK(R.drawable.me30_network, "正在网络通讯中"), /* 正在网络通讯 */

		TRADE_FAILED(R.drawable.failed, "交易失败"), /* 交易失败 */
		TRADE_SUCCESS(R.drawable.success, "交易成功"); /* 交易成功 */

		private int resId;

		private String tip;

		TradeStatus(int resId,String tip) {
			this.resId = resId;
			this.tip = tip;
		}

		public int getResId() {
			return resId;
		}

		public String getTip() {
			return tip;
		}

		/**
		 * Enum constants exist once per process, so these setters change the image or tip for
		 * every later use of that status anywhere in the app.
		 */
		public void setResId(int resId) {
			this.resId = resId;
		}

		public void setTip(String tip) {
			this.tip = tip;
		}
	}

	@ViewInject(R.id.image_show)
	private GifImageView imageShow;

	@ViewInject(R.id.text_title)
	private TextView textTitle;

	@ViewInject(R.id.icon_back)
	private IconFontView iconBack;

	@ViewInject(R.id.btn_ok)
	private Button btnOk;

	@ViewInject(R.id.text_tip)
	private TextView textTip;

	@ViewInject(R.id.layout_device_select)
	private View layoutDeviceSelect;

	@ViewInject(R.id.grid_devices)
	private GridView gridDevices;

	@ViewInject(R.id.text_timeout_cnt)
	TextView textCountdown;

	AppBaseActivity tradeContext;
	
	/**
	 * This flag is true only while the device grid is on screen. It is cleared by back,
	 * dismissDialog, a device pick and every status update from show().
	 */
	public static boolean isShowDeviceList = false;

	DialogUtils.DialogListener dialogListener;

	/**
	 * The one instance all static methods act on; show replaces it whenever a different activity
	 * asks for the dialog.
	 */
	static TradeProcessDialog dialog;

	/**
	 * Polled by the countdown thread; setting it false from any thread ends every running
	 * countdown loop.
	 */
	static volatile boolean canCountdown = false;

	/**
	 * Bumped by each startCountdown so an older countdown thread sees a different id and exits,
	 * leaving only the newest one to write the label.
	 */
	static volatile int countdownId = 0;

	/**
	 * Countdown ticks left; the label shows cnt minus 5, so the reset value 65 first shows 60
	 * seconds.
	 */
	static int cnt = 65;

	/**
	 * Views are injected only after setContentView, and initView runs after that because it looks
	 * up image_show in the inflated content.
	 */
	public TradeProcessDialog(AppBaseActivity tradeContext) {
		super(tradeContext, R.style.transparent);
		View view = LayoutInflater.from(tradeContext).inflate(R.layout.include_trade_process, null);
		setContentView(view);
		x.view().inject(this, view);
		initView();
		this.tradeContext = tradeContext;
	}

	/**
	 * Usable from any caller even when no dialog exists: both flags are cleared first, which stops
	 * a running countdown, and any exception from dismissing is swallowed.
	 */
	public static void dismissDialog()
	{
		try
		{
			isShowDeviceList = false;
			canCountdown = false;
			if(dialog!=null&&dialog.isShowing())
			{
				 dialog.dismiss();
			}
		}catch(Exception e)
		{
			
		}
	}
	
	public static TradeProcessDialog getInstance() {
		return dialog;
	}

	/**
	 * Turns off cancel-by-back and cancel-by-outside-touch; setBackButtonVisible is the only place
	 * in this class that makes the dialog cancelable again.
	 */
	@SuppressLint({ "CutPasteId", "CutPasteId" })
	private void initView() {
		imageShow = (GifImageView) findViewById(R.id.image_show);
		imageShow.setDrawingCacheBackgroundColor(Color.WHITE);
		imageShow.setDrawingCacheEnabled(true);
		imageShow.setDrawingCacheQuality(255);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Clears both flags before stopping the trade so a running countdown thread exits on its next
	 * check instead of writing to a dismissed dialog.
	 */
	@Event(R.id.icon_back)
	private void onBackButtonClick(View view) {
		isShowDeviceList = false;
		canCountdown = false;
		TradeProcess.instance.stop();
		dismiss();
	}

	/**
	 * With a listener set, the listener gets the button's view id and the dialog stays open; with
	 * no listener, the trade is stopped and the dialog closed.
	 */
	@Event(R.id.btn_ok)
	private void onOkClick(View view) {
		if (dialogListener != null) {
			dialogListener.onClick(view.getId());
		} else {
			TradeProcess.instance.stop();
			dismiss();
		}
	}

	/**
	 * Picks the image for a status from the current device type, falling back to the status's own
	 * drawable for unlisted statuses. For example ME11 with SEARCH_DEVICE has no branch, so it
	 * gets SEARCH_DEVICE's default me30_search; TRADE_FAILED and TRADE_SUCCESS always fall through
	 * to their defaults. Several types (ME11, P27, M60A1, M60A2, I21B and the fallback) show their
	 * card-reader image for PIN, and any type not listed here uses the P27 images.
	 */
	private static void setSatatusImageShow(TradeStatus status) {
		if (App.instance.getDeviceType() == DeviceType.ME11){

			if (status == TradeStatus.CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.me11_connect);
			} else if (status == TradeStatus.CARD_READER){
				dialog.setImageShow(R.drawable.me11_cardreader);
			} else if (status == TradeStatus.NETWORK){
				dialog.setImageShow(R.drawable.me11_network);
			}else if (status == TradeStatus.PIN){
				dialog.setImageShow(R.drawable.me11_cardreader);
			}else{
				dialog.setImageShow(status.getResId());
			}

		}else if (App.instance.getDeviceType() == DeviceType.ME30) {

			if (status == TradeStatus.CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.me30_connect);
			}else if (status == TradeStatus.WAIT_CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.me30_connect);
			} else if (status == TradeStatus.CARD_READER){
				dialog.setImageShow(R.drawable.me30_cardreader);
			} else if (status == TradeStatus.NETWORK){
				dialog.setImageShow(R.drawable.me30_network);
			}else if (status == TradeStatus.PIN){
				dialog.setImageShow(R.drawable.me30_pin);
			} else if (status == TradeStatus.SEARCH_DEVICE){
				dialog.setImageShow(R.drawable.me30_search);
			} else {
				dialog.setImageShow(status.getResId());
			}

		}else if (App.instance.getDeviceType() == DeviceType.BBPOS) {

			if (status == TradeStatus.CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.m198_connect);
			}else if (status == TradeStatus.WAIT_CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.m198_connect);
			} else if (status == TradeStatus.CARD_READER){
				dialog.setImageShow(R.drawable.m198_cardreader);
			} else if (status == TradeStatus.NETWORK){
				dialog.setImageShow(R.drawable.m198_network);
			}else if (status == TradeStatus.PIN){
				dialog.setImageShow(R.drawable.m198_pin);
			} else if (status == TradeStatus.SEARCH_DEVICE){
				dialog.setImageShow(R.drawable.m198_search);
			} else {
				dialog.setImageShow(status.getResId());
			}

		}else if (App.instance.getDeviceType() == DeviceType.P27) {

			if (status == TradeStatus.CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.p27_connect);
			}else if (status == TradeStatus.WAIT_CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.p27_connect);
			} else if (status == TradeStatus.CARD_READER){
				dialog.setImageShow(R.drawable.p27_cardreader);
			} else if (status == TradeStatus.NETWORK){
				dialog.setImageShow(R.drawable.p27_network);
			}else if (status == TradeStatus.PIN){
				dialog.setImageShow(R.drawable.p27_cardreader);
			} else if (status == TradeStatus.SEARCH_DEVICE){
				dialog.setImageShow(R.drawable.p27_search);
			} else {
				dialog.setImageShow(status.getResId());
			}

		}else if (App.instance.getDeviceType() == DeviceType.M60A1) {

			if (status == TradeStatus.CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.m60a1_connect);
			}else if (status == TradeStatus.WAIT_CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.m60a1_connect);
			} else if (status == TradeStatus.CARD_READER){
				dialog.setImageShow(R.drawable.m60a1_cardreader);
			} else if (status == TradeStatus.NETWORK){
				dialog.setImageShow(R.drawable.m60a1_network);
			}else if (status == TradeStatus.PIN){
				dialog.setImageShow(R.drawable.m60a1_cardreader);
			} else {
				dialog.setImageShow(status.getResId());
			}

		}else if (App.instance.getDeviceType() == DeviceType.M60A2) {

			if (status == TradeStatus.CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.m60a2_connect);
			}else if (status == TradeStatus.WAIT_CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.m60a2_connect);
			} else if (status == TradeStatus.CARD_READER){
				dialog.setImageShow(R.drawable.m60a2_cardreader);
			} else if (status == TradeStatus.NETWORK){
				dialog.setImageShow(R.drawable.m60a2_network);
			}else if (status == TradeStatus.PIN){
				dialog.setImageShow(R.drawable.m60a2_cardreader);
			} else if (status == TradeStatus.SEARCH_DEVICE){
				dialog.setImageShow(R.drawable.m60a2_search);
			} else {
				dialog.setImageShow(status.getResId());
			}

		}else if (App.instance.getDeviceType() == DeviceType.M60B1) {

			if (status == TradeStatus.CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.m60b_connect);
			}else if (status == TradeStatus.WAIT_CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.m60b_connect);
			} else if (status == TradeStatus.CARD_READER){
				dialog.setImageShow(R.drawable.m60b_cardreader);
			} else if (status == TradeStatus.NETWORK){
				dialog.setImageShow(R.drawable.m60b_network);
			}else if (status == TradeStatus.PIN){
				dialog.setImageShow(R.drawable.m60b_pin);
			} else if (status == TradeStatus.SEARCH_DEVICE){
				dialog.setImageShow(R.drawable.m60b_search);
			} else {
				dialog.setImageShow(status.getResId());
			}

		}else if (App.instance.getDeviceType() == DeviceType.P8) {

			if (status == TradeStatus.CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.wm31_connect);
			}else if (status == TradeStatus.WAIT_CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.wm31_connect);
			} else if (status == TradeStatus.CARD_READER){
				dialog.setImageShow(R.drawable.wm31_cardreader);
			} else if (status == TradeStatus.NETWORK){
				dialog.setImageShow(R.drawable.wm31_network);
			}else if (status == TradeStatus.PIN){
				dialog.setImageShow(R.drawable.wm31_pin);
			} else if (status == TradeStatus.SEARCH_DEVICE){
				dialog.setImageShow(R.drawable.wm31_search);
			} else {
				dialog.setImageShow(status.getResId());
			}

		}else if (App.instance.getDeviceType() == DeviceType.ANFPOS) {

			if (status == TradeStatus.CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.g30_connect);
			}else if (status == TradeStatus.WAIT_CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.g30_connect);
			} else if (status == TradeStatus.CARD_READER){
				dialog.setImageShow(R.drawable.g30_cardreader);
			} else if (status == TradeStatus.NETWORK){
				dialog.setImageShow(R.drawable.g30_network);
			}else if (status == TradeStatus.PIN){
				dialog.setImageShow(R.drawable.g30_pin);
			} else if (status == TradeStatus.SEARCH_DEVICE){
				dialog.setImageShow(R.drawable.g30_search);
			} else {
				dialog.setImageShow(status.getResId());
			}

		}else if (App.instance.getDeviceType() == DeviceType.ANFPOSSHOUSHUA) {

			if (status == TradeStatus.CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.anf_connect);
			}else if (status == TradeStatus.WAIT_CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.anf_connect);
			} else if (status == TradeStatus.CARD_READER){
				dialog.setImageShow(R.drawable.anf_cardreader);
			} else if (status == TradeStatus.NETWORK){
				dialog.setImageShow(R.drawable.anf_network);
			}else if (status == TradeStatus.PIN){
				dialog.setImageShow(R.drawable.anf_pin);
			} else if (status == TradeStatus.SEARCH_DEVICE){
				dialog.setImageShow(R.drawable.anf_search);
			} else {
				dialog.setImageShow(status.getResId());
			}

		}else if (App.instance.getDeviceType() == DeviceType.I21B) {

			if (status == TradeStatus.CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.i21b_connect);
			}else if (status == TradeStatus.WAIT_CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.i21b_connect);
			} else if (status == TradeStatus.CARD_READER){
				dialog.setImageShow(R.drawable.i21b_cardreader);
			} else if (status == TradeStatus.NETWORK){
				dialog.setImageShow(R.drawable.i21b_network);
			}else if (status == TradeStatus.PIN){
				dialog.setImageShow(R.drawable.i21b_cardreader);
			} else if (status == TradeStatus.SEARCH_DEVICE){
				dialog.setImageShow(R.drawable.i21b_search);
			} else {
				dialog.setImageShow(status.getResId());
			}

		}else{

			if (status == TradeStatus.CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.p27_connect);
			}else if (status == TradeStatus.WAIT_CONNECT_DEVICE) {
				dialog.setImageShow(R.drawable.p27_connect);
			} else if (status == TradeStatus.CARD_READER){
				dialog.setImageShow(R.drawable.p27_cardreader);
			} else if (status == TradeStatus.NETWORK){
				dialog.setImageShow(R.drawable.p27_network);
			}else if (status == TradeStatus.PIN){
				dialog.setImageShow(R.drawable.p27_cardreader);
			} else if (status == TradeStatus.SEARCH_DEVICE){
				dialog.setImageShow(R.drawable.p27_search);
			} else {
				dialog.setImageShow(status.getResId());
			}
		}
	}

	/**
	 * Shows the status with the fixed default title and the status's own tip, with both buttons
	 * hidden.
	 */
	public static void show(final AppBaseActivity context, final TradeStatus status) {
		show(context, status, "正在交易", null);
	}

	public static void show(final AppBaseActivity context, final TradeStatus status, String title, String buttonText) {
		show(context, status, title, buttonText, false, false);
	}

	/**
	 * No OK label or listener is passed, so the OK button reads the default label and a click
	 * stops the trade and dismisses.
	 */
	public static void show(final AppBaseActivity context, final TradeStatus status, String title, String buttonText, boolean showBackButton,
			boolean showOkButton) {
		show(context, status, title, buttonText, showBackButton, showOkButton, null, null);
	}
	
	/**
	 * Stops any countdown and leaves device-list mode first, then decides whether the shared
	 * dialog can be reused: it is rebuilt when none exists or when it belongs to another activity.
	 * All view changes are posted to the caller's UI thread, so this method can be called from a
	 * background thread.
	 */
	public static void show(final AppBaseActivity context, final TradeStatus status, String title, String buttonText, boolean showBackButton,
			boolean showOkButton,String okButtonText,DialogUtils.DialogListener listener) {
		try {
			canCountdown = false;
			isShowDeviceList = false;
			if (TradeProcessDialog.dialog == null || ((TradeProcessDialog.dialog.tradeContext == null || TradeProcessDialog.dialog.tradeContext != context))) {
				
				// The old dialog is dismissed on its own activity's thread, and the static
				// reference is dropped at once so the new dialog built next is the one later code
				// touches.
				if (TradeProcessDialog.dialog != null) {
					if(dialog.isShowing()){
						dialog.tradeContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try{
									dialog.dismiss();
								}catch(Exception e)
								{
									
								}
							}
						});
					}
					dialog=null;
				}

				dialog = new TradeProcessDialog(context);
			}
			// A null OK label falls back to the default label text.
			if (okButtonText == null) {
				okButtonText = "返回";
			}
			final String msg = buttonText;
			final String tip = title;
			final String okButtonTextTmp = okButtonText;
			final DialogUtils.DialogListener dialogListenerTmp = listener;
			final boolean showBackButtonTmp = showBackButton;
			final boolean showOkButtonTmp = showOkButton;
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Brings back the status image in case showDeviceSelect had left the
						// device grid on screen.
						TradeProcessDialog.dialog.showImageView();
						if (tip != null) {
							TradeProcessDialog.dialog.setTitle(tip);
						}
						TradeProcessDialog.setSatatusImageShow(status);
						// A non-null buttonText replaces the status's default tip; for example
						// show(ctx, NETWORK) leaves it null, so the NETWORK tip is shown.
						String tipTmp = msg==null?status.getTip():msg;
						TradeProcessDialog.dialog.setTip(tipTmp);
						// Hides any countdown label left over from an earlier status;
						// startCountdown has to be called again to show it.
						TradeProcessDialog.dialog.textCountdown.setVisibility(View.INVISIBLE);
						TradeProcessDialog.dialog.setBackButtonVisible(showBackButtonTmp);
						TradeProcessDialog.dialog.setOkButtonText(okButtonTextTmp);
						TradeProcessDialog.dialog.setOkButtonVisible(showOkButtonTmp);
						TradeProcessDialog.dialog.setDialogListener(dialogListenerTmp);
						// Calling show on a dialog already on screen is skipped, so repeated
						// status updates only change its contents.
						if (!TradeProcessDialog.dialog.isShowing()) {
							TradeProcessDialog.dialog.show();
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The third argument is passed in the tip-text position, so it replaces the status tip while
	 * the title stays the fixed default.
	 */
	public static void show(AppBaseActivity context, final TradeStatus status, String title) {
		show(context, status, "正在交易", title, false, false, null, null);
	}
	
	public static void show(AppBaseActivity context, final TradeStatus status, String title, boolean showBackButton, boolean showOkButton) {
		show(context, status, "正在交易", title, showBackButton, showOkButton, null, null);
	}
	
	/**
	 * Needs a dialog from an earlier show, since the first step uses its activity to post to the
	 * UI thread. The label is reset and a new thread is started under a fresh countdownId.
	 */
	public static void startCountdown() {
		dialog.tradeContext.runOnUiThread(new Runnable() {
			public void run() {
				if (dialog != null) {
					canCountdown = true;
					final TextView view = dialog.textCountdown;
					view.setText("60秒");
					view.setVisibility(View.VISIBLE);
					cnt = 65;
					final int id = ++countdownId;
					new Thread(new Runnable() {
						@Override
						public void run() {
							// One tick per second: cnt 65 to 6 shows 60 down to 1 seconds, cnt 5
							// shows 0, cnt 4 to 1 shows the waiting-for-timeout text, and at 0 the
							// label reads timed out and both buttons appear.
							while (canCountdown && id == countdownId) {
								if (cnt > 0) {
									dialog.tradeContext.runOnUiThread(new Runnable() {
										public void run() {
											if (cnt < 5) {
												view.setText("等待超时返回");
											} else {
												view.setText((cnt - 5) + "秒");
											}
										}
									});

								} else {
									dialog.tradeContext.runOnUiThread(new Runnable() {
										public void run() {
											view.setText("已超时");
											dialog.setBackButtonVisible(true);
											dialog.setOkButtonVisible(true);
											// canCountdown is cleared only inside this posted
											// runnable, so the loop ends on its next check after
											// the UI thread has run it.
											canCountdown = false;
										}
									});
								}
								// cnt is static and shared by every countdown thread;
								// startCountdown resets it to 65, so a restart begins a full count
								// again.
								cnt--;
								try {
									Thread.sleep(1000);
								} catch (Exception e) {
								}
							}
						}
					}).start();
				}
			}
		});
	}

	public AppBaseActivity getActivity() {
		return tradeContext;
	}

	/**
	 * Back icon and cancelability move together: a visible back icon also lets the system back key
	 * cancel the dialog. INVISIBLE keeps the icon's layout space so the header does not shift.
	 */
	public void setBackButtonVisible(boolean visible) {
		if (visible) {
			iconBack.setVisibility(View.VISIBLE);
			setCancelable(true);
		} else {
			iconBack.setVisibility(View.INVISIBLE);
			setCancelable(false);
		}
	}

	public void setDialogListener(DialogUtils.DialogListener listener) {
		dialogListener = listener;
	}

	public void setImageShow(int resId) {
		imageShow.setImageResource(resId);
	}

	public void setOkButtonText(String text) {
		btnOk.setText(text);
	}

	/**
	 * INVISIBLE rather than GONE keeps the layout height the same whether or not the button shows.
	 */
	public void setOkButtonVisible(boolean visible) {
		if (visible) {
			btnOk.setVisibility(View.VISIBLE);
		} else {
			btnOk.setVisibility(View.INVISIBLE);
		}
	}

	public void setTip(String tipText) {
		textTip.setText(tipText);
	}

	public void setTitle(String title) {
		textTitle.setText(title);
	}

	/**
	 * Sets the flag at once, before the grid is built on the UI thread. Beans matching the current
	 * device type are marked selected, and a list of one uses a single column, two columns
	 * otherwise. Any connected controller is disconnected and cleared before a new device can be
	 * picked.
	 */
	public void showDeviceSelect() {
		isShowDeviceList = true;
		dialog.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				layoutDeviceSelect.setVisibility(View.VISIBLE);
				imageShow.setVisibility(View.INVISIBLE);

				final ArrayList<DeviceTypeBean> mlist = new ArrayList<DeviceTypeBean>();
				final DeviceGridViewAdapter adapter = new DeviceGridViewAdapter(tradeContext, mlist);

				mlist.clear();
				DeviceType deviceType = App.instance.getDeviceType();
				DeviceTypeBean[] deviceTypeList = App.instance.getDeviceTypeList();
				for (DeviceTypeBean bean : deviceTypeList) {
					if (deviceType == bean.getDeviceType()) {
						bean.setSelect(true);
					}
					mlist.add(bean);
				}
				if (mlist.size() == 1) {
					gridDevices.setNumColumns(1);
				} else {
					gridDevices.setNumColumns(2);
				}
				gridDevices.setAdapter(adapter);

				if (TradeProcess.instance.getController() != null && TradeProcess.instance.getController().isConnected()) {
					TradeProcess.instance.getController().disConnect(true);
					TradeProcess.instance.setController(null);
				}
				gridDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						isShowDeviceList = false;
						for (DeviceTypeBean bean : mlist) {
							bean.setSelect(false);
						}
						mlist.get(position).setSelect(true);
						adapter.notifyDataSetChanged();
						App.instance.setDeviceType(mlist.get(position).getDeviceType());
						TradeProcess.instance.reConnect();
						App.instance.saveExtraConfig();
					}
				});

			}
		});
	}

	/**
	 * GONE removes the device grid from layout entirely, so the image takes its place; show calls
	 * this on every status update.
	 */
	public void showImageView() {
		layoutDeviceSelect.setVisibility(View.GONE);
		imageShow.setVisibility(View.VISIBLE);
	}
}
