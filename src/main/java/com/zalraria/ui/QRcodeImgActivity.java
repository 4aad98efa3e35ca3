/*
 * Shows the SiteUrl intent extra as a square QR code whose side is the screen width minus 100
 * pixels. initView calls createQRImage, which has zxing encode the text and paints each matrix
 * cell as an opaque black or white pixel. addLogo can overlay a centered logo, but initView passes
 * none.
 */
package com.zalraria.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;

import java.util.Hashtable;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class QRcodeImgActivity extends AppBaseActivity {

	@ViewInject(R.id.qrcode)
	ImageView imageView;
	
	@Event({ R.id.back_btn })
	private void onBackButtonClick(View v) {
		finish();
	}

	// 在二维码中间添加Logo图案
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		// A null or zero-sized source yields null; a null or zero-sized logo returns the source
		// unchanged.
		if (src == null) {
			return null;
		}

		if (logo == null) {
			return src;
		}

		// 获取图片的宽高
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();

		if (srcWidth == 0 || srcHeight == 0) {
			return null;
		}

		if (logoWidth == 0 || logoHeight == 0) {
			return src;
		}

		// logo大小为二维码整体大小的1/7
		float scaleFactor = srcWidth * 1.0f / 7 / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight,
				Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(src, 0, 0, null);
			canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
			// The logo is placed centered in unscaled coordinates and the scale pivots on the
			// center, so it stays centered after shrinking: a 200-px logo at 250..450 in a 700-px
			// code ends up at 300..400.
			canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2,
					(srcHeight - logoHeight) / 2, null);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		} catch (Exception e) {
			// Any drawing failure yields null instead of a partial image.
			bitmap = null;
			e.getStackTrace();
		}

		return bitmap;
	}

	// 生成二维码
	private static Bitmap createQRImage(String url, final int width,
			final int height, Bitmap logoBm) {
		try {
			// This first encoding has no hints and feeds only the size printed below; the pixels
			// come from bitMatrix1.
			BitMatrix bitMatrix = new com.google.zxing.qrcode.QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, width, height);
			System.out.println("w:" + bitMatrix.getWidth() + "h:"
					+ bitMatrix.getHeight());
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = null;
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// The UTF-8 charset hint makes non-ASCII text in url encode as UTF-8.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); 
			BitMatrix bitMatrix1 = new com.google.zxing.qrcode.QRCodeWriter().encode(
					url, BarcodeFormat.QR_CODE, width, height, hints);
			// The loop reads exactly width by height cells and stores them row by row at y * width
			// + x.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix1.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}

			bitmap = Bitmap
					.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

			if (logoBm != null) {
				bitmap = addLogo(bitmap, logoBm);
			}

			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected void initView() {
		super.initView();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Both sides use widthPixels so the code is square; for example, a 1080-px-wide screen
		// gives 980 by 980.
		Bitmap bitmap = createQRImage(getIntent().getStringExtra("SiteUrl"),
				dm.widthPixels - 100, dm.widthPixels - 100, null);
		imageView.setImageBitmap(bitmap);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcodeimg);
        x.view().inject(this);
        initView();
    }
}
