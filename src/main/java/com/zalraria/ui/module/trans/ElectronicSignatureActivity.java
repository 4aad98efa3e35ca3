/*
 * Shows a signature pad for the current trade. initView puts a new drawing view into the tablet
 * frame and wires the clear and confirm buttons; the back icon and the back key both finish with
 * result code 100. On confirm, a worker thread checks the point and stroke counts, saves the
 * drawing as an image and posts it as a multipart request to the web app URL, along with a newly
 * built flow number. That flow number is also written into the app's TradeInfo. Every UI change
 * made from the worker thread goes back through runOnUiThread.
 */
package com.zalraria.ui.module.trans;

import android.Manifest;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;
import butterknife.ButterKnife;

import com.zalraria.App;
import com.zalraria.model.TradeInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.utils.DateUtils;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.PictureUtils;
import com.zalraria.widget.paintview.PaintView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ElectronicSignatureActivity extends AppBaseActivity {
	public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1001;

	/**
	 * Created in setEleSignatureTip rather than taken from the layout. The clear and confirm
	 * handlers read this field at tap time.
	 */
	private PaintView mView;
	private Button btnClear, btnOk;
	private FrameLayout frameLayout;
	private TextView tipText;
	private TradeInfo tradeInfo;

	/**
	 * 清除签名
	 */
	private void clearEleSignature() {
		// 清除签名
		this.btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hint's visibility is not changed here; only the paintClear and paintStart
				// callbacks set in setEleSignatureTip change it.
				mView.clear();
			}
		});
	}

	/**
	 * 回退事件
	 */
	private void onBackClick() {
		// Uses the same code 100 as onKeyDown, so the caller gets one result for both ways of
		// backing out. A successful upload finishes without setting any result.
		setResult(100);
		finish();
	}

	/**
	 * 电子签名点击提示框设置
	 */
	private void setEleSignatureTip() {
		// 缓存提示框参数
		FrameLayout.LayoutParams paramsTextView = (FrameLayout.LayoutParams) this.tipText.getLayoutParams();
		// 绑定笔迹控件
		mView = new PaintView(this);
		// The frame is emptied, then the pad is added and the hint after it. Because addView
		// appends, the hint sits above the pad.
		this.frameLayout.removeAllViewsInLayout();
		this.frameLayout.addView(mView);
		this.frameLayout.addView(tipText, paramsTextView);
		// 电子笔迹监听事件
		mView.setPaintEvent(new PaintView.PaintEvent() {
			// 清除触发事件
			@Override
			public void paintClear() {
				tipText.setVisibility(View.VISIBLE);
			}

			// 开始编辑触发事件
			@Override
			public void paintStart() {
				tipText.setVisibility(View.GONE);
			}
		});
		this.mView.requestFocus();
		// 置到最上层显示
		this.tipText.bringToFront();
	}

	/**
	 * 电子签名上传 按钮
	 */
	private void uploadEleSignature() {
		// 确定
		this.btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checks, the file write and the HTTP post all run on a new thread to keep the
				// network call off the main thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// 判断是否有签名，此处的点数也决定了签名的复杂程度，如果需要复杂的签名此处此处修改
							if (mView.getPaintCount() < 40 || mView.getStrokeCount() < 4) {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(ElectronicSignatureActivity.this, "请使用正楷签字，清晰可辨认", Toast.LENGTH_LONG).show();
									}
								});
								return;
							}

							// The upper limits are 500 points and 50 strokes; for example, 520
							// points with 20 strokes gets the too-complex toast. Both rejections
							// return before the button is disabled, so it stays usable.
							if (mView.getPaintCount() > 500 || mView.getStrokeCount() > 50) {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(ElectronicSignatureActivity.this, "签名过于复杂，请使用正楷签字，清晰可辨认", Toast.LENGTH_LONG).show();
									}
								});
								return;
							}

							DialogUtils.showProgressDialog(ElectronicSignatureActivity.this, "正在打包电子签名，请稍后...");

							runOnUiThread(new Runnable() {
								public void run() {
									// Disabled while the upload runs. Every outcome below, whether
									// success, failure or exception, enables it again.
									btnOk.setEnabled(false);
								}
							});

							// 保存图片
							String filePath = PictureUtils.saveBitmap(mView.getCachebBitmap());

							DialogUtils.showProgressDialog(ElectronicSignatureActivity.this, "正在上传电子签名，请稍后...");

							Map<String, String> params = new HashMap<String, String>();
							params.put("cmd", "signature");
							params.put("type", tradeInfo.chType);
							// The merchant number is followed by the value from
							// DateUtils.get17Time.
							String appFlowNo = String.valueOf(App.instance.getUserInfo().getMerchantNo()) + DateUtils.get17Time();
							params.put("appFlowNo", appFlowNo);

							// Stored on the shared TradeInfo. ElectronicSignatureResetActivity
							// sends tradeInfo.appFlowNo instead of building its own.
							tradeInfo.appFlowNo = appFlowNo;

							Map<String, File> fileDatas = new HashMap<String, File>();

							fileDatas.put("pic", new File(filePath));

							// The image goes under the field name pic. A null or empty reply is
							// handled as a failure.
							String signatureResult = HttpUtils.post(App.instance.getRequestUrl().webappUrl(), params, fileDatas);
							DialogUtils.hideProgressDialog(ElectronicSignatureActivity.this);

							if (signatureResult != null && !signatureResult.equals("")) {
								try {
									JSONObject json = new JSONObject(signatureResult);
									final boolean success = json.getBoolean("success");
									runOnUiThread(new Runnable() {
										public void run() {
											btnOk.setEnabled(true);
											// Only a true success field finishes the screen and
											// closes the trade progress dialog. A false value
											// shows the retry toast. A reply with no boolean
											// success field throws, and the catch below shows the
											// same toast.
											if (success) {
												finish();
												TradeProcessDialog.dismissDialog();
											} else {
												Toast.makeText(ElectronicSignatureActivity.this, "签名上送失败,请重新上传", Toast.LENGTH_LONG).show();
											}

										}
									});
								} catch (Exception e) {
									e.printStackTrace();
									DialogUtils.hideProgressDialog(ElectronicSignatureActivity.this);
									runOnUiThread(new Runnable() {
										public void run() {
											btnOk.setEnabled(true);
											Toast.makeText(ElectronicSignatureActivity.this, "签名上送失败,请重新上传", Toast.LENGTH_LONG).show();
										}
									});
								}
							} else {
								DialogUtils.hideProgressDialog(ElectronicSignatureActivity.this);
								runOnUiThread(new Runnable() {
									public void run() {
										btnOk.setEnabled(true);
										Toast.makeText(ElectronicSignatureActivity.this, "签名上送失败,请重新上传", Toast.LENGTH_LONG).show();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							DialogUtils.hideProgressDialog(ElectronicSignatureActivity.this);
							runOnUiThread(new Runnable() {
								public void run() {
									btnOk.setEnabled(true);
									Toast.makeText(ElectronicSignatureActivity.this, "签名上送失败,请重新上传", Toast.LENGTH_LONG).show();
								}
							});

						}
					}
				}).start();

			}
		});
	}

	@Override
	protected void initView() {
		ButterKnife.bind(this);
		// If the login and config check fails, the screen closes before any view is looked up or
		// any handler is wired.
		if (!isLoginAndLoadConfig()) {
			finish();
			return;
		}
		this.tradeInfo = getApp().getTradeInfo();
		this.tipText = (TextView) this.findViewById(R.id.tipText);
		this.btnClear = (Button) this.findViewById(R.id.tablet_clear);
		this.btnOk = (Button) this.findViewById(R.id.tablet_ok);
		this.frameLayout = (FrameLayout) this.findViewById(R.id.tablet_view);
		// 设置提示框
		this.setEleSignatureTip();
		// 清除签名
		this.clearEleSignature();
		// 确定签名，上传签名
		this.uploadEleSignature();
	}

	@OnClick(R.id.icon_back)
	protected void onButtonClick(View v) {
		// The back icon does nothing unless isLogin() holds; the back key in onKeyDown has no such
		// check.
		if (isLogin()) {
			switch (v.getId()) {
			case R.id.icon_back:
				onBackClick();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electronic_signature);
		this.checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		this.initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// KEYCODE_UNKNOWN is consumed here. The back key sets result 100 and finishes, then falls
		// through to the superclass handler as well.
		switch (keyCode) {
		case KeyEvent.KEYCODE_UNKNOWN:
			return true;
		case KeyEvent.KEYCODE_BACK:
			setResult(100);
			finish();
		}
		return super.onKeyDown(keyCode, msg);
	}
}
