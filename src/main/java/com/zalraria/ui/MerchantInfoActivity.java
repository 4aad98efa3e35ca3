/*
 * Shows the signed-in merchant's details: number, names, masked identity and card, phone, fee and
 * withdrawal limit. From here the user can change the head image or move to screens for changing
 * the account, the merchant name or authentication. initView fills the fields from the cached
 * UserInfo and closes the screen when isLoginAndLoadConfig fails. Merchant status codes decide
 * whether the refusal notes and the change-account link are visible. A new head image comes either
 * from getPhoto, reported through selectedPicPath and uploaded, or from a cropped gallery pick
 * that onActivityResult scales, saves and shows.
 */
package com.zalraria.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.MerchantInfo;
import com.zalraria.model.UserInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.BasePhotoActivity;
import com.zalraria.ui.module.authen.AuthenActivity;
import com.zalraria.ui.view.CircleImageView;
import com.zalraria.utils.NumericUtils;
import com.zalraria.utils.PayUtils;
import com.zalraria.utils.PictureUtils;
import com.zalraria.utils.UserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xutils.image.ImageOptions;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MerchantInfoActivity extends BasePhotoActivity {

	@ViewInject(R.id.text_merchant_no)
	TextView textMerchantNo;
	@ViewInject(R.id.text_user_name)
	TextView textUserName;
	@ViewInject(R.id.text_identity_no)
	TextView textIdentityNo;
	@ViewInject(R.id.text_tel)
	TextView textTel;

	@ViewInject(R.id.text_acc_name)
	TextView textAccName;
	@ViewInject(R.id.text_acc_no)
	TextView textAccNo;
	@ViewInject(R.id.text_branch)
	TextView textBranch;
	@ViewInject(R.id.text_fee)
	TextView textFee;
	@ViewInject(R.id.text_change_acc_no)
	TextView textChangeAccNo;
	@ViewInject(R.id.text_d0_amt)
	TextView textd0Amt;


	@Event(R.id.text_change_acc_no)
	private void onChangeAccNoButtonClick(View v) {

		// putAsyncTask runs this off the UI thread. When getMerchantInfo reports back, the
		// listener opens ChangeAccountInfoActivity, and the task returns true.
		putAsyncTask(new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				UserUtils.getMerchantInfo(MerchantInfoActivity.this, new UserUtils.GetMerchantInfoListener() {
					@Override
					public void finish(boolean success, MerchantInfo merchantInfo) {
						startActivity(ChangeAccountInfoActivity.class);
					}
				});
				return true;
			}
		});

	}


	@ViewInject(R.id.layout_refuse)
	LinearLayout layoutRefuse;
	@ViewInject(R.id.text_refuse_info)
	TextView textRefuseInfo;

	@Event(R.id.ib_back)
	private void onBackButtonClick(View v) {
		finish();
	}
	@Event(R.id.btn_change_merchant_name)
	private void onChangeMerchantNameButtonClick(View v) {
		// With no cached user or no bound status, the tap does nothing further.
		UserInfo userInfo = getApp().getUserInfo();
		if (userInfo == null) {
			return;
		}

		if (!UserUtils.isBindStatus(this)) {
			return;
		}

		String name = userInfo.getMerchantName();
		// Statuses "1", "2", "0", "3" and "5" each stop here with a toast that names the merchant.
		// Any other status, such as "4", goes on to refresh the merchant info and open the rename
		// screen.
		String status = App.instance.getUserInfo().getMerchantStatus();

		if(status.equals("1") || status.equals("2")){
			Toast.makeText(this, name + "（审核失败）", Toast.LENGTH_SHORT).show();
			return;
		}else if(status.equals("0") || status.equals("3")){
			Toast.makeText(this, name + "（审核中）", Toast.LENGTH_SHORT).show();
			return;
		}else if(status.equals("5")){
			Toast.makeText(this, name + "（已注销）", Toast.LENGTH_SHORT).show();
			return;
		}

		putAsyncTask(new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				UserUtils.getMerchantInfo(MerchantInfoActivity.this, new UserUtils.GetMerchantInfoListener() {
					@Override
					public void finish(boolean success, MerchantInfo merchantInfo) {
						// Request code 20; onActivityResult refreshes the name when the result
						// code is 20.
						startActivityForResult(ChangeMerchantNameActivity.class, 20);
					}
				});
				return true;
			}
		});

	}

	// 商户认证
	@Event(R.id.btn_reg_button)
	private void onRegMercButtonClick(View v) {

		putAsyncTask(new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				UserUtils.getMerchantInfo(MerchantInfoActivity.this, new UserUtils.GetMerchantInfoListener() {
					@Override
					public void finish(boolean success, MerchantInfo merchantInfo) {
						// Opens authentication, then finishes this screen on the UI thread, since
						// the listener may not run there.
						startActivity(AuthenActivity.class);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MerchantInfoActivity.this.finish();
							}
						});
					}
				});
				return true;
			}
		});
	}

	@ViewInject(R.id.layout_account_head)
	RelativeLayout layout_account_head;// 整个大布局
	@ViewInject(R.id.headimg)
	CircleImageView headimg;
	
	/**
	 * Created on each showPopupWindow call. The click listener is reached only from buttons inside
	 * the popup, so the popup exists by then.
	 */
	PopupWindow popupWindow = null;



	@Event(R.id.imgbtn_head)
	private void OnHeadButtonClick(View v){
		showPopupWindow();

	}


	// 设置头像
	public View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_paizhao:
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Camera path handled by BasePhotoActivity; the chosen file comes back through
				// selectedPicPath.
				getPhoto(headimg);
				break;
			case R.id.btn_xiangce:
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Gallery pick with square-crop extras; the result returns to onActivityResult
				// under request code 0.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// crop为true是设置在开启的intent中设置显示的view可以剪裁
				intent.putExtra("crop", "true");

				// aspectX aspectY 是宽高的比例
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);

				// outputX outputY 是裁剪图片宽高
				if (screenHeight > 800) {
					intent.putExtra("outputX", 300);
					intent.putExtra("outputY", 300);
				} else {
					intent.putExtra("outputX", 200);
					intent.putExtra("outputY", 200);
				}

				// Asks the picker to put the cropped bitmap in the "data" extra, which
				// onActivityResult reads when no URI comes back.
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 0);
				break;
			case R.id.btn_cancle:
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			}
		}

	};
	// 头像来源选择弹窗
	private void showPopupWindow() {
		// The layout and popup are built fresh on every tap and replace the previous popupWindow
		// reference.
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.photo_pop_layout, null);

		Button paizhao = (Button) contentView.findViewById(R.id.btn_paizhao);
		Button xiangce = (Button) contentView.findViewById(R.id.btn_xiangce);
		Button cancel = (Button) contentView.findViewById(R.id.btn_cancle);

		paizhao.setOnClickListener(onClickListener);
		xiangce.setOnClickListener(onClickListener);
		cancel.setOnClickListener(onClickListener);

		popupWindow = new PopupWindow(this);
		// A background drawable lets outside touches dismiss the popup, which setOutsideTouchable
		// relies on.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(contentView);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.mystyle);

		// Anchored to the whole page layout and placed at the bottom of the window.
		popupWindow.showAtLocation(layout_account_head, Gravity.BOTTOM, 0, 0);
	}

	String uploadPicPath = null;

	@Override
	public void selectedPicPath(ImageButton b, String picPath) {
		// Keeps the latest picked path, then uploads it at once.
		uploadPicPath = picPath;
		UpHead(picPath);
	}

	public void UpHead(String path) {

		// The callback posts its result to the UI thread. On success it shows the path passed back
		// by the upload, which shadows the method's own path parameter.
		UserUtils.uploadHeadImg(path, MerchantInfoActivity.this, new UserUtils.UpdateHead() {

			@Override
			public void finish(final boolean success, final String message, final String path) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							if (success) {

								setImage(headimg, path);

							} else {
								Toast.makeText(MerchantInfoActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(MerchantInfoActivity.this, "图片上传异常", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
		});

	}
	/**
	 * Screen size in pixels, set in onCreate before initView.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Builds a unique name from the current milliseconds, for example 1234567890123.jpg, in the
	 * app's external Pictures directory.
	 */
	public String buildFileName() {
		String name = System.currentTimeMillis() + ".jpg";
		return getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + name;
	}
	@Override
	protected void initView() {
		super.initView();
		if (!isLoginAndLoadConfig()) {
			// finish() only schedules closing, so the method returns right after it.
			finish();
			return;
		}
		UserInfo userInfo = getUserInfo();
		textMerchantNo.setText(userInfo.getMerchantNo());
		textUserName.setText(userInfo.getMerchantName());
		textAccName.setText(userInfo.getMerchantName());
		textIdentityNo.setText(PayUtils.formatMaskIdentityNo(userInfo.getIdentityNo()));
		textTel.setText(userInfo.getTel());

		// Overwrites the account-name text set above with the settlement account name.
		textAccName.setText(userInfo.getSettleAccName());
		textAccNo.setText(PayUtils.maskCard(userInfo.getSettleCardNo()));
		textBranch.setText(userInfo.getSettleBranch());

		// Commission type "2" shows the raw cap amount. Any other type formats the rate to two
		// decimals, so "0.6" shows as "0.60%".
		if(userInfo.getCommissionType()!=null && userInfo.getCommissionType().equals("2")){
			textFee.setText("封顶" + userInfo.commissionRate + "元");
		}
		else{
			float rate = NumericUtils.parseFloat(userInfo.commissionRate);
			textFee.setText(String.format("%.2f", rate) + "" + "%");
		}

		// Float concatenation keeps one decimal place, so a limit of "5000" shows as "5000.0元".
		float d1 = NumericUtils.parseFloat(userInfo.getWithdrawLimit());
		textd0Amt.setText(d1 + "元");

		// A failure while binding the head image is only logged, so the rest of the page still
		// fills in.
		try {
			ImageOptions options = new ImageOptions.Builder().setCircular(true).setFadeIn(true).build();
			String headurl = getApp().getUserInfo().getHeadImgUrl();

			if (headurl != null) {
				x.image().bind(headimg, headurl, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Statuses "1" and "2" show the refusal notes; only status "4" shows the change-account
		// link.
		String status = userInfo.getMerchantStatus();
		if (status.equals("1") || status.equals("2")) {
			layoutRefuse.setVisibility(View.VISIBLE);
			textRefuseInfo.setText(userInfo.getMerchantRefuseInfo());
			
		}else {
			layoutRefuse.setVisibility(View.GONE);
		}

		if (status.equals("4")) {
			textChangeAccNo.setVisibility(View.VISIBLE);
		}else {
			textChangeAccNo.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Result code 20 comes from the rename screen and reloads only the name. Any other result
		// is treated as a possible image pick.
		if (resultCode == 20) {
			UserInfo userInfo = getUserInfo();
			textUserName.setText(userInfo.getMerchantName());
		} else {

			// A new file path is built for every non-20 result but is used only for request 0.
			String path = buildFileName();
			if (requestCode == 0) {

				if (intent != null) {

					try {

						Uri uri = intent.getData();
						// 根据返回值得到data,如果为空则得到bitmap
						if (uri == null) {

							// With no URI, the cropped bitmap is read from the "data" extra
							// requested through return-data.
							Bitmap bitmap = (Bitmap) intent.getParcelableExtra("data");

							if (bitmap != null) {
								try {
									FileOutputStream out = new FileOutputStream(new File(path));
									// Written as PNG, which ignores the 90 quality value. The file
									// is then reloaded smaller, saved again, and the saved path is
									// shown.
									bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
									out.flush();
									out.close();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

								bitmap = PictureUtils.getSmallBitmap(path);

								String saveBitmap = PictureUtils.saveBitmap(bitmap, path);

								setImage(headimg, saveBitmap);

							}

						} else {
							// 则使用uri得到bitmap
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// Decodes at a quarter of the width and height, so a 4000x3000 image
							// becomes 1000x750, one sixteenth of the pixels.
							opts.inSampleSize = 4;
							// 100 KB scratch buffer for decoding.
							opts.inTempStorage = new byte[100 * 1024];
							// 设置解码格式
							opts.inPreferredConfig = Bitmap.Config.RGB_565;
							// 该属性是当一个Bitmap对象的Java引用被回收后,它占用系统内存是否释放.
							// 如果设置成true,则会立即释放; 如果设置成false,Bitmap对象多次调用BitmapFactory.decodeXXX()
							// 来加载同一个bmp文件时该对象就会被复写。
							opts.inPurgeable = true;
							// 用来设置Bitmap对象是否可以共享一个inputStream.如果该属性设置为true,系统可以回收当前Bitmap对象占用的控件，
							// 而不是将BitmapFactory中的pixel data复制到这个Bitmap
							opts.inInputShareable = true;

							// 使用指定的Options操作从输入的InPutStream获取Bitmap对象.
							InputStream in = this.getContentResolver().openInputStream(uri);
							Bitmap bm;
							// The stream is closed in finally even when decoding throws.
							try {
								bm = BitmapFactory.decodeStream(in, null, opts);
							} finally {
								if (in != null) {
									in.close();
								}
							}
							if (bm != null) {
								try {
									FileOutputStream out = new FileOutputStream(new File(path));
									bm.compress(Bitmap.CompressFormat.PNG, 90, out);
									out.flush();
									out.close();
								} catch (final FileNotFoundException e) {
									e.printStackTrace();
								} catch (final IOException e) {
									e.printStackTrace();
								}
								// Same shrink, save and display steps as the "data" branch above.
								bm = PictureUtils.getSmallBitmap(path);
								String saveBitmap = PictureUtils.saveBitmap(bm, path);
								setImage(headimg, saveBitmap);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, "图片出错啦！", Toast.LENGTH_SHORT).show();
					} catch (final OutOfMemoryError e) {
						Toast.makeText(this, "图片出错啦！", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}

		// Called after this handling, so the base photo class also sees every result.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_info);
		
		// The screen size must be known before initView, because the crop output size depends on
		// screenHeight.
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		this.screenWidth = localDisplayMetrics.widthPixels;
		this.screenHeight = localDisplayMetrics.heightPixels;
		// Injection precedes initView, which reads the injected views.
		x.view().inject(this);
		initView();
	}
}
