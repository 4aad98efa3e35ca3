/*
 * Decodes an image file at reduced size and writes bitmaps out as JPEG at quality 80.
 * getSmallBitmap reads only the dimensions first, picks a power-of-two sample size from them, then
 * decodes for real; the one-argument saveBitmap builds a path under external storage and delegates
 * to the two-argument one.
 */
package com.zalraria.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存
 */
public class PictureUtils {

	/** 压缩后的最大宽高 */
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;
	/** JPEG 质量 */
	private static final int QUALITY = 80;

	/**
	 * 按不超过 480x800 的比例缩小读取图片；文件读不出时返回 null
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = (int) Math.ceil((float) height / (float) reqHeight);
			int widthRatio = (int) Math.ceil((float) width / (float) reqWidth);
			int ratio = Math.max(heightRatio, widthRatio);
			// Rounds the ratio up to a power of two: a 1080x1920 image gives ratios 3 and 3, so
			// the sample size goes 1, 2, 4 and decodes at about 270x480.
			while (inSampleSize < ratio) {
				inSampleSize *= 2;
			}
		}
		return Math.max(inSampleSize, 1);
	}

	/**
	 * 保存到 SD 卡 zalraria/photo/ 下，文件名为毫秒时间戳
	 *
	 * @return 文件路径，失败时为 null
	 */
	public static String saveBitmap(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "zalraria/photo");
		// Creates any missing parent folders before the file is opened.
		dir.mkdirs();
		return saveBitmap(bitmap, new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath());
	}

	/**
	 * 以 JPEG 写入（覆盖）给定路径
	 *
	 * @return 文件路径，失败时为 null
	 */
	public static String saveBitmap(Bitmap bitmap, String filePath) {
		if (bitmap == null) {
			return null;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.flush();
			return filePath;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on both the success and the IOException path, so the stream is closed either
			// way.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
