/*
 * Appends log lines that pass an optional substring filter to an in-memory buffer, then rewrites
 * the whole buffer to a fixed file on external storage after each append. log, saveToFile and
 * writeToFileSync form one path, and the class lock serialises both buffer growth and file writes.
 * getStackTraceString formats exceptions for the error log.
 */
package com.garrador.image;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

	static String TAG = "SysLogService";
	static String logPrefix = "";
	/**
	 * When null, every line is accepted; otherwise only lines containing this substring are kept.
	 */
	private static String filter = null;

	public static String getFilter() {
		return filter;
	}

	public static String getStackTraceString(Exception e) {
		StringWriter writer = new StringWriter();
		PrintWriter out = new PrintWriter(writer);
		e.printStackTrace(out);

		// After the top trace, each cause in the chain is printed again in turn until getCause
		// returns null.
		Throwable cause = e.getCause();
		while (cause != null) {
			cause.printStackTrace(out);
			cause = cause.getCause();
		}

		out.close();
		return writer.toString();
	}

	/**
	 * Grows for the life of the process, and each write sends its full contents rather than just
	 * the new line.
	 */
	private static String logBuffer = "";

	public static void saveToFile(String logBuffer) {
		writeToFileSync(logBuffer);
	}

	public static void log(String string) {
		if (filter == null || string.contains(filter)) {
			synchronized (LogUtil.class) {
				logBuffer = logBuffer
						+ string + "   " + "****  \n";
				saveToFile(logBuffer);
			}
		}
	}

	public static void setFilter(String filter) {
		LogUtil.filter = filter;
	}

	private static synchronized void writeToFileSync(String logBuffer) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

			System.currentTimeMillis();

			format.format(new Date());
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断SD卡是否存在

				String logDir = Environment.getExternalStorageDirectory()
						.getPath() + "/facelivedetection";
				logDir += "/Log/";

				File file = new File(logDir);
				if (!file.exists()) {
					file.mkdirs();
				}

				String logFilePath = logDir + "info.txt";
				// The stream is opened without append, so each call replaces info.txt with the
				// buffer passed in.
				FileOutputStream out = new FileOutputStream(logFilePath);
				try {
					out.write(logBuffer.getBytes());
				} finally {
					out.close();
				}
			}

		} catch (Exception ce) {
			Log.e(TAG, LogUtil.class.getName() + "_" + "saveCrashInfo2File()"
					+ ": " + getStackTraceString(ce));
		}
	}

}
