/*
 * Shows a second signature pad that reuses the flow number already stored on the app's TradeInfo
 * instead of building a new one. It builds the same drawing view, clear button and confirm checks
 * as ElectronicSignatureActivity, but its upload also sends a location string and shows the
 * server's own message when the upload fails. Views are injected with xUtils, and the back icon
 * just finishes. Once the buttons are wired, a Baidu LocationClient starts. The first fix is
 * stored on the app, handed to locHander and written into locationStr, and the client is then
 * stopped. Until a fix arrives, uploads send "0,0".
 */
package com.zalraria.ui.module.trans;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.zalraria.App;
import com.zalraria.model.TradeInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.PictureUtils;
import com.zalraria.widget.paintview.PaintView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;

public class ElectronicSignatureResetActivity extends AppBaseActivity {

	/**
	 * Matched against the request code in doNext after the permission dialog returns.
	 */
	public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1001;

	PaintView mView;
	int mColorIndex;
	TradeInfo tradeInfo;
	TextView tipText;
	LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener = null;

	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

	private String tempcoor = "gcj02";

	/**
	 * Must run before the client is started. A 5000 ms scan span asks for a fix every five
	 * seconds, with address lookup and GPS on; MyLocationListener stops the client after the first
	 * fix.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		int span = 5000;
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setProdName("meetxyt");
		mLocationClient.setLocOption(option);
	}

	/**
	 * Holds latitude and longitude joined by a comma. It stays "0,0" until locHander gets a fix,
	 * and the upload thread reads it at the moment it builds its parameters.
	 */
	String locationStr = "0,0";

	/**
	 * True from API 23 on, the level that introduced runtime permissions. CheckPermission calls
	 * checkSelfPermission, which exists only from that level.
	 */
	private boolean canMakeSmores() {
		return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
	}

	private void doNext(int requestCode, int[] grantResults) {
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0) {
			int rev = grantResults[0];

		}
	}

	/**
	 * Bound through x.view().inject in onCreate. Unlike the other signature screen, it sets no
	 * result code.
	 */
	@Event(R.id.icon_back)
	private void onBackButtonClick(View view) {
		finish();
	}

	/**
	 * Asks only when the permission is not yet granted; the answer arrives in
	 * onRequestPermissionsResult.
	 */
	public void  CheckPermission(){
		int permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		if (!isLoginAndLoadConfig()) {
			finish();
			return;
		}
		this.tradeInfo = getApp().getTradeInfo();
		// With no TradeInfo the screen finishes, and neither the pad, the buttons nor the location
		// client are set up.
		if(this.tradeInfo == null)
		{
			finish();
		}
		else
		{
			this.tipText = (TextView) this.findViewById(R.id.tipText);
			// Read before the frame is emptied so the hint can be re-added in the same place above
			// the pad.
			FrameLayout.LayoutParams paramsTextView = (FrameLayout.LayoutParams) this.tipText.getLayoutParams();
			mView = new PaintView(this);
			FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.tablet_view);

			frameLayout.removeAllViewsInLayout();
			frameLayout.addView(mView);
			frameLayout.addView(tipText,paramsTextView);

				mView.setPaintEvent(new PaintView.PaintEvent() {
					@Override
					public void paintClear() {
						tipText.setVisibility(View.VISIBLE);
					}

					@Override
					public void paintStart() {
						tipText.setVisibility(View.GONE);
					}
				});
			mView.requestFocus();
			this.tipText.bringToFront();
			Button btnClear = (Button) this.findViewById(R.id.tablet_clear);
			btnClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mView.clear();
				}
			});
			final Button btnOk = (Button) this.findViewById(R.id.tablet_ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								System.out.println("绘制点数：" + mView.getPaintCount());
								System.out.println("绘制笔画：" + mView.getStrokeCount());
								//判断是否有签名，此处的点数也决定了签名的复杂程度，如果需要复杂的签名此处此处修改
								if (mView.getPaintCount() < 40||mView.getStrokeCount()<4) {
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(ElectronicSignatureResetActivity.this, "请使用正楷签字，清晰可辨认", Toast.LENGTH_LONG).show();
										}
									});
									return;
								}

								// More than 500 points or 50 strokes is rejected. Both rejections
								// return before the button is disabled.
								if (mView.getPaintCount() > 500||mView.getStrokeCount()>50) {
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(ElectronicSignatureResetActivity.this, "签名过于复杂，请使用正楷签字，清晰可辨认", Toast.LENGTH_LONG).show();
										}
									});
									return;
								}

								DialogUtils.showProgressDialog(ElectronicSignatureResetActivity.this, "正在打包电子签名，请稍后...");

								runOnUiThread(new Runnable() {
									public void run() {
										// Disabled while the upload runs; every later branch,
										// including both catch blocks, enables it again.
										btnOk.setEnabled(false);
									}
								});

								Bitmap bitmap = mView.getCachebBitmap();
								System.out.println("图片大小：" + bitmap.getByteCount());
								// 保存图片
								String filePath = PictureUtils.saveBitmap(bitmap);

								DialogUtils.showProgressDialog(ElectronicSignatureResetActivity.this, "正在上传电子签名，请稍后...");

								// No new flow number is built here. The one already on tradeInfo
								// is sent, so it has to be the one from the earlier signature
								// step.
								String appFlowNo = tradeInfo.appFlowNo;

								Map<String, String> params = new HashMap<String, String>();
								params.put("cmd", "signature");
								params.put("type", tradeInfo.chType);
								// Sends whatever locationStr holds when the thread reaches this
								// line, which is "0,0" if no fix has arrived yet.
								params.put("location", locationStr);
								params.put("appFlowNo", appFlowNo);

								Map<String, File> fileDatas = new HashMap<String, File>();

								fileDatas.put("pic", new File(filePath));

								String signatureResult = HttpUtils.post(App.instance.getRequestUrl().webappUrl(), params, fileDatas);
								DialogUtils.hideProgressDialog(ElectronicSignatureResetActivity.this);
								if (signatureResult != null && !signatureResult.equals("")) {
									try {
										JSONObject json = new JSONObject(signatureResult);
										final boolean success = json.getBoolean("success");
										// The reply must carry both success and message. If either
										// is missing, the JSON exception goes to the catch below,
										// which shows the generic failure toast.
										final String message = json.getString("message");
										runOnUiThread(new Runnable() {
											public void run() {
												btnOk.setEnabled(true);
												if (success) {
													finish();
													TradeProcessDialog.dismissDialog();
												} else {
													// On failure the server's own message text is shown
													// instead of a fixed string.
													Toast.makeText(ElectronicSignatureResetActivity.this, message, Toast.LENGTH_LONG).show();
												}
												
											}
										});
									} catch (Exception e) {
										DialogUtils.hideProgressDialog(ElectronicSignatureResetActivity.this);
										runOnUiThread(new Runnable() {
											public void run() {
												btnOk.setEnabled(true);
												Toast.makeText(ElectronicSignatureResetActivity.this, "签名上送失败,请重新上传", Toast.LENGTH_LONG).show();
											}
										});
									}
								}
								else
								{
									DialogUtils.hideProgressDialog(ElectronicSignatureResetActivity.this);
									runOnUiThread(new Runnable() {
										public void run() {
											btnOk.setEnabled(true);
											Toast.makeText(ElectronicSignatureResetActivity.this, "签名上送失败,请重新上传", Toast.LENGTH_LONG).show();
										}
									});
								}
							} catch (Exception e) {
								DialogUtils.hideProgressDialog(ElectronicSignatureResetActivity.this);
								runOnUiThread(new Runnable() {
									public void run() {
										btnOk.setEnabled(true);
										Toast.makeText(ElectronicSignatureResetActivity.this, "签名上送失败,请重新上传", Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}).start();

				}
			});
			// Created only on this path, which is why onDestroy checks for null before touching
			// it.
			mLocationClient = new LocationClient(this);
			InitLocation();
			mMyLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener(mMyLocationListener);

			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			} else {
				mLocationClient.start();
				mLocationClient.requestLocation();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, so it comes ahead of the
		// layout here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electronic_reset_signature);
		// Injection binds the @Event back handler. It runs after setContentView so the views
		// exist.
		x.view().inject(this);
		if (canMakeSmores()) {
			CheckPermission();
		}
		initView();

	}

	@Override
	protected void onDestroy() {
		// Stops and drops the client only while it is still running; one already stopped by the
		// listener is left as it is. Any exception from stopping is swallowed.
		super.onDestroy();
		try {
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.stop();
				mLocationClient = null;
			}
		}
		catch (Exception ex)
		{
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		doNext(requestCode, grantResults);
	}
	/**
	 * Each fix is stored on the app, sent to locHander under the key loc, and then the client is
	 * stopped, so only one fix is taken per start.
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			getApp().setLocation(location);
			Message locMsg = locHander.obtainMessage();
			Bundle locData;
			locData = new Bundle();
			locData.putParcelable("loc", getApp().getLocation());
			locMsg.setData(locData);
			locHander.sendMessage(locMsg);
			if ( mLocationClient!= null && mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		}
	}

	/**
	 * Created with the no-argument constructor during activity construction, so it runs on the
	 * main thread's Looper. Any exception while reading the bundle is ignored, and locationStr
	 * keeps its old value.
	 */
	private Handler locHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				BDLocation location = msg.getData().getParcelable("loc");
				msg.getData().getInt("iscalculate");
				if (location != null) {
					LatLng point = new LatLng(location.getLatitude(), location.getLongitude());

					Button iscalculate = new Button(getApplicationContext());
					// For example, a fix at latitude 31.23 and longitude 121.47 gives
					// "31.23,121.47".
					locationStr = location.getLatitude() + "," + location.getLongitude();
				}
			}
			catch (Exception e)
			{

			}
		}
	};
}
