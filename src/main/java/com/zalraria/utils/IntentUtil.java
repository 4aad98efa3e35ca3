/*
 * Checks for mounted external storage before a download, toasting when it is missing.
 */
package com.zalraria.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

public class IntentUtil {

	/**
	 * 下载安装包前检查 SD 卡是否可用，不可用时提示
	 */
	public static boolean checkSoftStage(Context context) {
		// A read-only mount is a different state, so it also fails this check.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		Toast.makeText(context, "未检测到SD卡，无法下载新版本", Toast.LENGTH_SHORT).show();
		return false;
	}
}
