/*
 * Activity base that hides the title bar and records screen size and density on create. It tracks
 * AsyncTasks it started so they can be cancelled together, and supplies toast, log, navigation and
 * double-back-to-exit helpers.
 */
package com.zalraria.ui.base.appbase;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 功能：基类Activity
 * 
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Request code for single-permission requests; it has the same value, 1001, as
	 * AppBaseActivity's WRITE_EXTERNAL_STORAGE, so results from both arrive with that code.
	 */
	public final static int PERMISSION_REQUEST_CODE = 1001;
	public static final String TAG = "TAG";
	protected float mDensity;

	/** 退出时间 **/
	private long exitTime = 0;

	/**
	 * Only tasks started through putAsyncTask are tracked; clearAsyncTask empties the list.
	 */
	protected List<AsyncTask<String, String, Boolean>> mAsyncTasks = new ArrayList<AsyncTask<String, String, Boolean>>();
	protected int mScreenHeight;
	protected int mScreenWidth;

	private void initScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		// Pixel sizes of the default display are read only in onCreate, so rotation leaves them
		// unchanged unless the activity is recreated.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.mScreenWidth = dm.widthPixels;
		this.mScreenHeight = dm.heightPixels;
		this.mDensity = dm.density;
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void checkAndRequestPermission(String permission){
		if (isSDKVersionMoreThanLOLLIPOP_MR1()){
			if (checkSelfPermission(permission)!=PackageManager.PERMISSION_GRANTED){
				String[] Permission=new String[1];
				Permission[0]=permission;
				requestPermissions(Permission, PERMISSION_REQUEST_CODE);
			}
		}
	}

	protected void clearAsyncTask() {
		Iterator<AsyncTask<String, String, Boolean>> iterator = mAsyncTasks
				.iterator();
		while (iterator.hasNext()) {
			AsyncTask<String, String, Boolean> task = iterator.next();
			// Null entries and already-cancelled tasks are skipped; cancel(true) may interrupt the
			// thread of a running task.
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
			}
		}
		mAsyncTasks.clear();
	}

	/**
	 * Takes effect only when a subclass calls it from onKeyDown. The first back press shows a
	 * toast and records the time; a second press within 2000 ms finishes and ends the process with
	 * System.exit(0). For example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms
	 * show the toast twice. Other keys go to the default handler.
	 */
	public boolean doOnKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void initView() {

	}



	public boolean isSDKVersionMoreThanLOLLIPOP_MR1(){
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, so subclasses must set their
		// content only after this onCreate has run.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initScreen();

	}


	public void putAsyncTask(AsyncTask<String, String, Boolean> task,
			String... paramss) {
		// execute starts the task at once with the given parameters and returns it, so the stored
		// reference is the running task.
		mAsyncTasks.add(task.execute(paramss));
	}

	/**
	 * 重置手机字体 使其不具有放大功能
	 */
	public void setDefaultFont() {
		Resources res = getResources();
		Configuration configuration = res.getConfiguration();
		// Overwrites the font scale in the shared configuration so text ignores the user's system
		// font size; updateConfiguration applies it to these resources.
		configuration.fontScale = (float) 1;
		res.updateConfiguration(configuration, res.getDisplayMetrics());
	}

	protected void showLogDebug(String tag, String str) {
		Log.d(tag, str);
	}

	protected void showLogError(String tag, String str) {
		Log.e(tag, str);
	}

	protected void showLongToast(int text) {
		Toast.makeText(this, getString(text), Toast.LENGTH_LONG).show();
	}

	protected void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	protected void showShortToast(int text) {
		Toast.makeText(this, getString(text), Toast.LENGTH_SHORT).show();
	}

	protected void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	public void startActivityForResult(Class<?> cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, requestCode);
	}
}
