/*
 * Shows a non-cancelable device-picker dialog, runs Bluetooth discovery, and hands the device the
 * user picks to a ConnectDeviceListener. connectDevice turns the adapter on and builds the dialog.
 * It then starts a worker thread that waits two seconds, shows the dialog on the main thread,
 * waits for STATE_ON, calls searchDevices and polls until the user picks or cancels. searchDevices
 * registers an ACTION_FOUND receiver that fills the dialog list, skipping addresses already in
 * discoveredDevices, and a timer thread that ends discovery. The static processUUID token is
 * replaced on each run and on cancel, and threads holding an older copy stop or skip their
 * callbacks.
 */
package com.zalraria.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalraria.App;
import com.zalraria.device.listener.BluetoothDeviceSearchListener;
import com.zalraria.device.resources.BluetoothDeviceContext;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.TradeProcess;
import com.zalraria.ui.adapter.DeviceInfoListAdapter;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class BluetoothHelper {
	
	/**
	 * connect runs on the worker thread and discoverComplete on the timer thread, not on the main
	 * thread; cancel runs either on the caller's thread or on the dialog click.
	 */
	public static interface ConnectDeviceListener{	//蓝牙设备扫描监听器
		/**开始扫描设备*/
		void searchStart();
		/**发现完成*/
		void discoverComplete();
		/**设备连接失败*/
		void failed(String  message);
		/**用户取消*/
		void cancel();
		/**连接该设备*/
		void connect(BluetoothDeviceContext deviceInfo);
	}
	
	static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	private static List<BluetoothDeviceContext> discoveredDevices = new ArrayList<BluetoothDeviceContext>();	
	/**
	 * Token for the current connectDevice run, compared by value in the background threads to
	 * notice a cancel or a newer run.
	 */
	static String processUUID = "";
	/**
	 * Receiver from the latest searchDevices call, kept so the next connectDevice can unregister
	 * it if the timer thread has not already done so.
	 */
	private static BroadcastReceiver lastDiscoveryReciever;
	public static void connectDevice(final AppBaseActivity activity, final ConnectDeviceListener listener) {
		DisplayMetrics dm = new DisplayMetrics();		
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);	
		
		processUUID = PayUtils.getUUID();
		final String  temp = processUUID;
		final DeviceInfoListAdapter adapter = new DeviceInfoListAdapter(activity, R.layout.item_device_name);
		adapter.clear();
		// Unregistering throws if the timer thread already removed this receiver, so the exception
		// is ignored.
		if ( lastDiscoveryReciever != null ) {
			try {
				activity.unregisterReceiver(lastDiscoveryReciever);
			} catch (Exception e) {
			}
		}
		try {
			// enable() returning false ends the flow through cancel, while an exception such as a
			// missing permission is reported through failed.
			if (!bluetoothAdapter.isEnabled() && !bluetoothAdapter.enable()) {
				listener.cancel();
				return;
			}
		} catch (Exception e) {
			listener.failed("打开蓝牙失败，请检查应用是否有蓝牙权限!");
			return;
		}		
		// Slot 0 holds the chosen device or null. Slot 1 becomes non-null once the user has
		// decided, which is what the worker loop waits for. Both slots are written under the
		// array's lock.
		final BluetoothDeviceContext[] deviceInfo = new BluetoothDeviceContext[2];	
		
		final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				synchronized (deviceInfo) {
					deviceInfo[0] = null;
					deviceInfo[1] = new BluetoothDeviceContext();
				}
				dialog.dismiss();
				bluetoothAdapter.cancelDiscovery();
				// A fresh token makes the worker loop exit and stops the search timer from
				// reporting discoverComplete.
				processUUID = PayUtils.getUUID();
				listener.cancel();
				
			}
		});		
		final ListView view = new ListView(activity);
		builder.setContentView(view);
		builder.setTitle("请连接附近的POS设备");
		// The screen height is converted with px2sp and capped at 900 for the list area.
		int height = DisplayUtils.px2sp(activity, dm.heightPixels);
		builder.setContentLayoutHeight(height < 900 ? height : 900);
		final CustomDialog dialog = builder.create();	
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		view.setAdapter(adapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) 
			{
				BluetoothDeviceContext tem = adapter.getItem(arg2);	
				// Entries without an address are ignored and leave the dialog open.
				if(tem.getAddress() != null && !tem.getAddress().equals("")){
					synchronized (deviceInfo) {
						deviceInfo[0] = tem;
						deviceInfo[1] = new BluetoothDeviceContext();
					}
					dialog.dismiss();
				}
			}
		});		
		bluetoothAdapter.cancelDiscovery();
		 
		// The receiver calls these on the main thread, so the adapter is updated on the UI thread.
		final BluetoothDeviceSearchListener l = new BluetoothDeviceSearchListener() { 
			@Override
			public void discoverDevice(BluetoothDeviceContext info) {
				adapter.add(info);
				adapter.notifyDataSetChanged();
			}
			@Override
			public void discoverComplete() {
				listener.discoverComplete();
			}
		};	
		listener.searchStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The run is dropped after the delay if the trade is no longer valid or a
					// newer run replaced the token.
					Thread.sleep(2000);
				} catch (Exception e) {	}				
				if (!TradeProcess.instance.isValid() || !temp.equals(processUUID))
				{
					return;
				}
				App.instance.getSoundUtils().selectBluetoothDevceVoice();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Rechecked because a cancel or a new run can happen between posting and
						// running.
						if (TradeProcess.instance.isValid() && temp.equals(processUUID)) {
							dialog.show();
						}						
					}
				});				
					
				// enable() returns before the radio is on, so discovery waits, polling every 10
				// ms, until the adapter reports STATE_ON.
				while (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}					
				// The search timer ends discovery after 30000 ms.
				searchDevices(activity,l,30000);
				while (true) {
					synchronized (deviceInfo) {
						// Exits once the user has picked or canceled, the trade became invalid, or
						// a newer run started.
						if (deviceInfo[1] != null || !TradeProcess.instance.isValid() || !temp.equals(processUUID)) {
							break;
						}
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}					
				}	
				// Slot 0 is null after a cancel or an exit without a pick, so connect is only
				// called for a chosen device.
				if (deviceInfo[0] != null) {
					listener.connect(deviceInfo[0]);
					App.instance.setLastConnectDeviceName(deviceInfo[0].getName());
				}
			}
		}).start();
	}
	
	/**
	 * Linear scan under the list's lock. A match means the address was already reported in this
	 * search.
	 */
	private static boolean ifAddressExist(String address) {
		synchronized (discoveredDevices) {
			for (BluetoothDeviceContext bluetoothDevice : discoveredDevices) {
				if (address.equals(bluetoothDevice.getAddress())) {
					return true;
				}
			}
		}
		return false;
	}
	
	static void searchDevices(final Context context, final BluetoothDeviceSearchListener listener,
			final int timeOut) {
		// Clearing lets devices found in an earlier search show up again.
		if (discoveredDevices != null) {
			discoveredDevices.clear();
		}
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		final BroadcastReceiver discoveryReciever = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (!ifAddressExist(d.getAddress())) {
						// A device with no name is listed under its address.
						BluetoothDeviceContext dd = new BluetoothDeviceContext(d.getName() == null ? d
								.getAddress() : d.getName(), d.getAddress(), d);
						String lastConnectDevice = App.instance.getLastConnectDevice();
						// Flags the device whose address matches the one the app reports as last
						// connected.
						if(lastConnectDevice != null && lastConnectDevice.equals(d.getAddress())) {
							dd.setIsLastConnectDevice(true);
						}
						listener.discoverDevice(dd);
						discoveredDevices.add(dd);
					}					
				}
			}
		};

		// Discovery is canceled first so it restarts, and the receiver is registered before
		// startDiscovery so early results are not missed.
		bluetoothAdapter.cancelDiscovery();
		context.registerReceiver(discoveryReciever, filter);
		lastDiscoveryReciever = discoveryReciever;
		bluetoothAdapter.startDiscovery();
		final String currentProcessUUID = processUUID;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(timeOut);
					// If the token changed, the timer neither cancels discovery nor reports
					// discoverComplete, but it still unregisters its receiver.
					if (currentProcessUUID.equals(processUUID)) {
						bluetoothAdapter.cancelDiscovery();
						listener.discoverComplete();
					}
					context.unregisterReceiver(discoveryReciever);
				} catch (Exception e) {
				}
			}
		}).start();
	}	
	
}
