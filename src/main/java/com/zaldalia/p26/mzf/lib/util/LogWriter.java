/*
 * Appends timestamped lines to a per-day text file on external storage when DcConstant.isWriterLog
 * is set. All state is static: open creates the single instance on first call and opens the shared
 * writer once, while print and close act on that writer, so print does nothing until open has
 * opened a file and after close.
 */
package com.zaldalia.p26.mzf.lib.util;

import android.os.Environment;

import com.zaldalia.p27.lib.util.DCCharUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {
	private static SimpleDateFormat df;
	private static SimpleDateFormat dfFileName;
	private static LogWriter mLogWriter;
	private static Writer mWriter = null;
	private static final String TAG = "LogWriter";

	private LogWriter(String path, String fileName) {
		mWriter = null;
	}

	public static LogWriter open(String path, String fileName)
			throws IOException {
		if (mLogWriter == null) {
			mLogWriter = new LogWriter(path, fileName);
		}
		if(!DcConstant.isWriterLog){
			return mLogWriter;
		}
		if(mWriter == null){
			if (!Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED))
				return mLogWriter;

			dfFileName = new SimpleDateFormat("yyyy-MM-dd");

			File logPath = new File(path);
			if (!logPath.exists()) {
				logPath.mkdirs();
			}
			// The file name comes from the date at opening time and the stream appends, so
			// restarts on the same day add to one file, but a writer left open past midnight keeps
			// writing the earlier day's file.
			String pathFull = path + "/" + dfFileName.format(new Date()) + ".txt";
			File logFile = new File(pathFull);
			mWriter = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(logFile, true)));
		}
		df = new SimpleDateFormat("[yy-MM-dd HH:mm:ss]: ");
		return mLogWriter;
	}

	public void close() throws IOException {
		if (mWriter != null) {
			mWriter.close();
			// Clearing the field lets a later open create a new writer instead of reusing the
			// closed one.
			mWriter = null;
		}
	}

	public void print(Class<?> className, String logStr) throws IOException {
		if (mWriter != null) {
			mWriter.append(df.format(new Date()));
			mWriter.append(className.getSimpleName() + " ");
			mWriter.append(logStr);
			mWriter.append("\n");
			mWriter.flush();
		}
	}

	public void print(String logStr) throws IOException {
		if (mWriter != null) {
			DCCharUtils.showLogD(TAG, "logStr::" + logStr);
			mWriter.append(df.format(new Date()) + " ");
			mWriter.append(logStr);
			mWriter.append("\n");
			mWriter.flush();
		}
	}

}
