package com.garrador.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JpegConverter {

	/**
	 * Reads length bytes of a picture from input and writes it to output in the given format ("JPG" is JPEG).
	 * Nothing is written when the bytes are not a picture.
	 */
	public static void convert(InputStream input, OutputStream output, int length, String format) {
		byte[] picture = new byte[length];
		try {
			int read = 0;
			while (read < length) {
				int count = input.read(picture, read, length - read);
				if (count < 0) {
					break;
				}
				read += count;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, read);
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.valueOf("JPG".equals(format) ? "JPEG" : format), 100,
						output);
				bitmap.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
