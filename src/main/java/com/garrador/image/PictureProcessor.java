/*
 * Turns captured face frames into JPEG files and picks one result image. processPicturesForResult
 * saves the shake and nod pools as JPEGs into a timestamped folder and keeps their bytes in
 * resultMap. It then walks the face-result candidates, saving each one, re-checking it with
 * GarraDorHelper and passing it to encryptAndSave until one succeeds. The pools given to that call
 * are kept so release can free them later, and getResultMap has content only after
 * processPicturesForResult has run.
 */
package com.garrador.image;

import android.graphics.Bitmap;
import android.util.Log;

import com.dravelin.FaceSDK.FaceResultPool;
import com.dravelin.FaceSDK.PicturePool;
import com.dravelin.garrador.helper.GarraDorHelper;
import com.garrador.config.GarraDorConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PictureProcessor {

	private static final String TAG = PictureProcessor.class.getSimpleName();
	public static final String PIC_RESULT_SHAKE1 = "pic_result_shake1";
	public static final String PIC_RESULT_SHAKE2 = "pic_result_shake2";
	public static final String PIC_RESULT_NOD = "pic_result_nod";
	private static PictureProcessor instance = null;
	private FaceResultPool faceResultPool = null;
	private PicturePool shakePicturePool = null;
	private PicturePool nodPicturePool = null;
	private Map<String, byte[]> resultMap;
	private byte[] shakeImage1;
	private byte[] shakeImage2;
	private byte[] nodImage;

	private PictureProcessor() {
	}

	/**
	 * Lazily creates the single shared instance, taking the lock only while it is still null.
	 */
	public static PictureProcessor getInstance() {
		if (instance == null) {
			synchronized (PictureProcessor.class) {
				if (instance == null) {
					instance = new PictureProcessor();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns true whenever the file at targetPath had bytes, whether or not conversion ran; the
	 * file is rewritten and the callback is called only when both config checks pass.
	 */
	public boolean encryptAndSave(String targetPath,
			ImageSaveCallback imageSaveCallback) {

		Log.d(TAG, "doPgp(), targetPath = " + targetPath);
		byte[] jpegImage = ImageStore.readFileBytes(targetPath);
		if (jpegImage != null && jpegImage.length > 0) {
			if (GarraDorConfig.isSoundEnabled()) {
				ByteArrayInputStream is = new ByteArrayInputStream(jpegImage);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				JpegConverter.convert(is, bos, jpegImage.length,
						"JPG");
				jpegImage = bos.toByteArray();

				if (GarraDorConfig.isVibrateEnabled()) {
					ImageStore.writeBytesToFile(jpegImage,
							targetPath);
					imageSaveCallback.onImageSaved(targetPath, "image/*");
				}

				try {
					if (is != null) {
						is.close();
					}

					if (bos != null) {
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return jpegImage != null && jpegImage.length > 0;
	}

	public byte[] processPicturesForResult(FaceResultPool faceResultPool,
			PicturePool shakePicturePool, PicturePool nodPicturePool,
			ImageSaveCallback imageSaveCallback) {
		byte[] bestImage = null;
		this.faceResultPool = faceResultPool;
		this.shakePicturePool = shakePicturePool;
		this.nodPicturePool = nodPicturePool;
		String externalDir = ImageStore.getExternalDir();
		// Format type 2 yields yyyyMMddHHmmss, so calls made in different seconds get separate
		// folders.
		String dcimDir = externalDir + "/DCIM/"
				+ TimestampFormatter.formatNow(2)
				+ File.separator;

		Iterator<Map.Entry<String, byte[]>> it = faceResultPool.getResults()
				.entrySet().iterator();
		File file = new File(dcimDir);
		if (!file.exists()) {
			boolean succeed = file.mkdirs();
			if (!succeed) {
				Log.d(TAG, "file.mkdirs() = " + succeed);
				// Returns null before any picture is written if the folder cannot be created.
				return bestImage;
			}
		}

		resultMap = new HashMap<String, byte[]>();
		// keep at most two shake pictures
		if (shakePicturePool.getPictures().size() >= 3) {
			// With exactly three pictures, removing index 1 leaves the first and the third.
			shakePicturePool.getPictures().remove(1);
			Log.d(TAG, "shakePool.getPictruePool().remove(1)");
		}
		// Counting down means index 0 is handled last; every index other than 1 maps to
		// PIC_RESULT_SHAKE1, so that key ends up holding picture 0.
		for (int i = shakePicturePool.getPictures().size() - 1; i >= 0; i--) {

			String targetPath = dcimDir + "shake_" + i + ".jpg";
			ImageStore.saveYuvToFile(shakePicturePool.getPictures().get(i),
					targetPath);

			if (i == 1) {
				shakeImage2 = ImageStore.readFileBytes(targetPath);
				resultMap.put(PIC_RESULT_SHAKE2, shakeImage2);
			} else {
				shakeImage1 = ImageStore.readFileBytes(targetPath);
				resultMap.put(PIC_RESULT_SHAKE1, shakeImage1);
			}

		}

		for (int i = nodPicturePool.getPictures().size() - 1; i >= 0; i--) {
			String targetPath = dcimDir + "nod_" + i + ".jpg";
			ImageStore.saveYuvToFile(
					nodPicturePool.getPictures().get(i),
					targetPath);
			nodImage = ImageStore.readFileBytes(targetPath);
			// Each pass overwrites the same key, so only picture 0 stays in the map.
			resultMap.put(PIC_RESULT_NOD, nodImage);
		}

		// the first candidate that still shows a face and is processed successfully is returned
		while (it.hasNext()) {
			Map.Entry<String, byte[]> entry = it.next();
			byte[] imageData = entry.getValue();
			if (imageData.length <= 0) {
				continue;
			}

			// Every candidate reuses this one path, overwriting the previous attempt.
			String targetPathc = dcimDir + "bestPic2" + ".jpg";
			ImageStore.saveYuvToFile(imageData, targetPathc);

			Bitmap bitmap = ImageStore.loadBitmapArgb(targetPathc);
			// If the JPEG cannot be decoded, the face check is skipped and the candidate still
			// goes to encryptAndSave.
			if (bitmap != null) {
				int resultCount = GarraDorHelper.detectLivenessFromBitmap(bitmap);
				Log.d(TAG, "processPic5ik(), garraDorForCheck count  = " + resultCount);
				bitmap.recycle();
				if(resultCount <= 0) {
					continue;
				} 
			}
			
			boolean succeed = PictureProcessor.getInstance().encryptAndSave(
					targetPathc, imageSaveCallback);
			if (!succeed) {// doPgp fail
				Log.d(TAG, "byte[] processPic5ik() doPgp() fail, succeed = "
						+ succeed);
				continue;
			} else {
				// The file is read after encryptAndSave, so it holds the converted bytes whenever
				// conversion wrote them back.
				bestImage = ImageStore.readFileBytes(targetPathc);
				break;
			}
		}

		if (!GarraDorConfig.isAutoLight()) {
			// The folder and every picture in it are removed unless auto light is on; the returned
			// bytes and the resultMap entries stay in memory.
			ImageStore.deleteRecursive(dcimDir, null);
		}
		
		return bestImage;
	}

	public Map<String, byte[]> getResultMap() {
		return resultMap;
	}

	/**
	 * Frees only the pools stored by the most recent processPicturesForResult call.
	 */
	public void release() {
		if (faceResultPool != null) {
			faceResultPool.release();
		}

		if (shakePicturePool != null) {
			shakePicturePool.release();
		}

		if (nodPicturePool != null) {
			nodPicturePool.release();
		}
	}

	private void sendPicture(String path) {
		if (GarraDorConfig.isDebugEnabled()
				&& StringUtil.isNotEmpty(GarraDorConfig.getInternalLabel())
				&& StringUtil.isNotEmpty(GarraDorConfig.getVersionTag())) {
			// parseDigits turns each character of the version tag into one int, so "123" gives
			// {1,2,3}.
			int[] textColor = StringUtil.parseDigits(GarraDorConfig
					.getVersionTag());
			ImageStore.drawWatermark(path, null,
					GarraDorConfig.getInternalLabel(), textColor);
		}
	}

}
