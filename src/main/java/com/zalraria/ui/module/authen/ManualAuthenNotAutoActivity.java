/*
 * Final step of merchant binding for manual review: the user picks a photo of themselves with
 * their ID card, and the app submits all data gathered in the shared MerchantInfo. The chosen path
 * arrives through selectedPicPath and is kept in merchantInfo.identityAndCardPic, with
 * isSelectPhoto gating the next button. Pressing next sets isManualAudit to "1" and runs regMerc
 * on a worker thread. regMerc sends a multipart POST and reads a JSON reply with success and
 * message. UI feedback from that thread goes through runOnUiThread.
 */
package com.zalraria.ui.module.authen;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.MerchantInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.BasePhotoActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.UserUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ManualAuthenNotAutoActivity extends BasePhotoActivity {

	private static final int REQUEST_PHONE_SELECT = 103;
	public static final int CAMERA_REQUEST_CODE = 1001;//不能小于0
	@ViewInject(R.id.imgPhoto)
	private ImageButton mImageButtonUploadPhoto;
	@ViewInject(R.id.layout_photo_tip)
	private RelativeLayout layoutPhotoTip;

	private MerchantInfo merchantInfo;

	/**
	 * Also set in initView when a path is already stored, so a reopened screen with an earlier
	 * photo can go straight to submission.
	 */
	boolean isSelectPhoto = false;

	/**
	 * Does nothing on click, so the error dialogs only inform the user and then close.
	 */
	private DialogUtils.DialogListener dialogListener = new DialogUtils.DialogListener() {
		@Override
		public void onClick(int type) {
		}
	};

	@Event(value = R.id.backButton)
	private void onBackButtonClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_merchant_info_step3_manual_audit);
		App.instance.addBindmerchantActivity(this);
		x.view().inject(this);
		// Runtime permission calls such as checkSelfPermission exist only from API 23, so
		// CheckPermission runs only when SDK_INT is above LOLLIPOP_MR1 (22).
		if (canMakeSmores()) {
			CheckPermission();
		}
		merchantInfo = getApp().getMerchantInfo();
		// initView reads fields of merchantInfo, so it is skipped and the screen closes when no
		// record exists.
		if (merchantInfo == null) {
			finish();
		} else {
			initView();
		}

	}

	private void doNext(int requestCode, int[] grantResults) {
		if (requestCode == CAMERA_REQUEST_CODE && grantResults.length > 0) {
			int hasCameraPermission = grantResults[0];
		}
	}

	//Android6.0申请权限的回调方法
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		doNext(requestCode, grantResults);
	}

	// 动态获取权限
	public boolean canMakeSmores() {
		return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
	}

	public void CheckPermission() {
		//动态申请权限
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
		}
	}


	@Override
	protected void initView() {
		super.initView();
		if (!this.isLoginAndLoadConfig()) {
			finish();
			return;
		}
		// Restores the preview from a path saved earlier; without a stored path the button stays
		// empty and isSelectPhoto stays false.
		if (merchantInfo.identityAndCardPic != null) {
			isSelectPhoto = true;
			setImage(mImageButtonUploadPhoto, merchantInfo.identityAndCardPic);
		}

	}

	@Event(value = R.id.nextButton)
	private void onNextButtonClick(View v) {
		if (!isSelectPhoto) {
			Toast.makeText(this, "请选择一张照片", Toast.LENGTH_SHORT).show();
		} else {
			// Set before the thread starts, so the isManualAudit.equals("1") test in regMerc
			// always passes on this path and the review photo is attached.
			merchantInfo.isManualAudit = "1";

			DialogUtils.showProgressDialog(this, "正在处理图像，请稍后...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Any exception thrown inside regMerc ends up here, for example new File(null)
					// when one of the five required picture paths was never set; the user then
					// sees the generic error dialog.
					try {
						regMerc();
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 关闭对话框
								DialogUtils.hideProgressDialog(ManualAuthenNotAutoActivity.this);
								DialogUtils.alertDialog("错误提示", "商户开通时报错!", DialogUtils.ICON_ERROR, ManualAuthenNotAutoActivity.this, dialogListener);

							}
						});

					}
				}
			}).start();
		}
	}

	public void processPic(int type, String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {

			}
		}).start();

	}


	public void regMerc() {
		String url = App.instance.getRequestUrl().webappUrl();
		DialogUtils.showProgressDialog(this, "正在上传商户信息，请稍后...");
		String merchantName = merchantInfo.merchantName;
		String organId = merchantInfo.organId;
		String userName = merchantInfo.userName;
		String identityNo = merchantInfo.IdNo;
		String bankname = merchantInfo.bankName;
		// Concatenating with "" turns each non-text value into a String, as the params map needs.
		String bankCode = merchantInfo.bankCode + "";
		String accNo = merchantInfo.accNo;
		String accName = merchantInfo.accName;
		String addr = merchantInfo.address;
		String cityCode = merchantInfo.cityCode + "";
		String tel = getApp().getUserInfo().getTel();
		String branchCode = merchantInfo.bankBranchCode;
		String branchName = merchantInfo.bankBranch;
		String bankCity = merchantInfo.bankCityCode + "";
		String creditCardNo = merchantInfo.creditCardNo;
		String creditCardReservedTel = merchantInfo.creditCardReservedTel + "";
		String isManualAudit = merchantInfo.isManualAudit;

		//上传身份证照片等信息
		Map<String, File> fileMap = new HashMap<String, File>();
		// These five files are always added, so each of these paths must be non-null; the files
		// after them are added only when their path is set and not empty.
		fileMap.put("identityPicA", new File(merchantInfo.identityPicAPath));
		fileMap.put("identityPicB", new File(merchantInfo.identityPicBPath));
		fileMap.put("bankPicA", new File(merchantInfo.bankCardPicPath));
		fileMap.put("creditCardPic",new File(merchantInfo.creditCardPic));
		fileMap.put("identityHeadPic", new File(merchantInfo.identityHeadPic));
		if (merchantInfo.faceGarraDorPic != null && !merchantInfo.faceGarraDorPic.equals("")) {
			fileMap.put("faceGarraDorPic", new File(merchantInfo.faceGarraDorPic));
		}
		if (merchantInfo.handheldIdPicPath != null && !merchantInfo.handheldIdPicPath.equals("")) {
			fileMap.put("handheldIdPic", new File(merchantInfo.handheldIdPicPath));
		}
		if (isManualAudit.equals("1") && (merchantInfo.identityAndCardPic != null) && !merchantInfo.identityAndCardPic.equals("")) {
			fileMap.put("identityAndCardPic", new File(merchantInfo.identityAndCardPic));
		}
		//请求参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("cmd", "regMerchant");
		params.put("userName", userName);
		params.put("merchantName", merchantName);
		params.put("organId", organId);
		params.put("identityNo", identityNo);
		params.put("bankName", bankname);
		params.put("bankCode", bankCode);
		params.put("branchCode", branchCode);
		params.put("branchName", branchName);
		params.put("accName", accName);
		params.put("accNo", accNo);
		params.put("addr", addr);
		params.put("cityCode", cityCode);
		params.put("bankCityCode", bankCity);
		params.put("tel", tel);
		params.put("creditCardNo", creditCardNo);
		params.put("creditCardReservedTel", creditCardReservedTel);
		params.put("isManualAudit", isManualAudit);
		// The settlement cycle is always sent as "0".
		params.put("settleCycle", "0");
		String jsonStr = HttpUtils.post(url, params, fileMap);
		DialogUtils.hideProgressDialog(this);
		// A null reply is reported with the check-network message; a reply that is not JSON, or
		// lacks success or message, is caught below and reported with the reset-terminal message.
		if (jsonStr != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				final boolean success = jsonObject.getBoolean("success");
				final String message = jsonObject.getString("message");
				// For example, {"success":false,"message":"X"} shows an error dialog with X, and
				// the screen stays open so the user can try again.
				if (success) {
					setResult(RESULT_OK);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ManualAuthenNotAutoActivity.this, message, Toast.LENGTH_SHORT).show();
							UserUtils.refreshUserStatus(getApp().getMainActivity(),null);
						}
					});
					// The screen closes first, then App.instance.removeBindmerchantActivity is
					// called; the toast and the status refresh are posted to the UI thread.
					finish();
					App.instance.removeBindmerchantActivity();
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.alertDialog("错误提示", message, DialogUtils.ICON_ERROR, ManualAuthenNotAutoActivity.this, dialogListener);
						}
					});
				}
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.alertDialog("错误提示", "商户绑定失败，请重新调用\"重置终端信息\"!", DialogUtils.ICON_ERROR, ManualAuthenNotAutoActivity.this, dialogListener);
					}
				});
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.alertDialog("错误提示", "商户绑定失败，请检测网络状态!", DialogUtils.ICON_ERROR, ManualAuthenNotAutoActivity.this, dialogListener);
				}
			});
		}
	}

	@Event(value = R.id.layout_upload_photo)
	private void onUploadPhotoButtonClick(View v) {
		// Showing the tip does not open the picker; the picker opens only from the tip's own
		// button.
		layoutPhotoTip.setVisibility(View.VISIBLE);
	}

	@Event(value = R.id.btnPhotoTip)
	private void onPhotoTipButtonClick(View v) {
		layoutPhotoTip.setVisibility(View.GONE);
		// The tip is hidden before the picker opens, so it is not visible when the user comes back
		// with a picture.
		getPhoto(mImageButtonUploadPhoto, 498, 420);
	}

	@Override
	public void selectedPicPath(ImageButton imageButtton, String picPath) {
		// Only imgPhoto is handled; a path for any other button is ignored and leaves
		// isSelectPhoto unchanged.
		switch (imageButtton.getId()) {
			case R.id.imgPhoto:
				merchantInfo.identityAndCardPic = picPath;
				isSelectPhoto = true;
				processPic(1, picPath);
				break;
			default:

		}

	}
}
