/*
 * Builds multipart form POST requests for the server API and either enqueues them with a caller
 * callback (doPost) or returns an unstarted Call (newCall). Both paths create a new client and let
 * appendParams add device and app fields, an optional token and a signature into the caller's map.
 * Every field is then joined into one string and sent encrypted as the single app_data_value part,
 * followed by any files. URLs containing "/posp" also get the token and one cookie header per
 * entry of App.instance.cookieList, which must be non-null.
 */
package com.zalraria.utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.os.Build;
import android.text.TextUtils;

import com.zalraria.App;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttpUtils {

	/**
	 * post方式：无文件
	 * 
	 * @param url
	 * @param params
	 * @param callback
	 */
	public static void doPost(String url, Map<String, String> params, Callback callback) {
		// Passing null files means appendParams adds no file parts, only the encrypted data field.
		doPost(url, params, null, callback);
	}

	/**
	 * post方式：有文件
	 * 
	 * @param url
	 * @param params
	 * @param files
	 * @param callback
	 */
	public static void doPost(String url, Map<String, String> params, Map<String, File> files, Callback callback) {
		LogUtils.d("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
		LogUtils.d(url);
		// A new client is built for every request, with 5-second connect and read timeouts.
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(5, TimeUnit.SECONDS)
				.readTimeout(5, TimeUnit.SECONDS)
				.build();
		// 利用MultipartBody.Builder设置请求体
		MultipartBody.Builder builder = new MultipartBody.Builder();
		// 表单类型
		builder.setType(MultipartBody.FORM);
		// 往表单里面添加数据
		appendParams(builder, params, files, url);
		// 设置请求的url
		Request.Builder request = new Request.Builder().url(url).post(builder.build());
			// Each stored cookie becomes its own "cookie" header, and only for /posp URLs; an
			// empty list adds none.
			List<String> cookies = App.instance.cookieList;
			if(!cookies.isEmpty() && url.contains("/posp")){
				for (int i = 0; i < cookies.size(); i++) {
					request.addHeader("cookie", cookies.get(i));
				}
			}
		// 生成
		client.newCall(request.build()).enqueue(callback);
	}

	public static Call newCall(String url, Map<String, String> params, Map<String, File> files) {
		LogUtils.d("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
		LogUtils.d(url);
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(5, TimeUnit.SECONDS)
				.readTimeout(5, TimeUnit.SECONDS).build();
		// 利用MultipartBody.Builder设置请求体
		MultipartBody.Builder builder = new MultipartBody.Builder();
		// 表单类型
		builder.setType(MultipartBody.FORM);
		// 往表单里面添加数据
		appendParams(builder, params, files, url);
		// 设置请求的url
		Request.Builder request = new Request.Builder().url(url).post(builder.build());
		List<String> cookies = App.instance.cookieList;
		if (!cookies.isEmpty() && url.contains("/posp")) {
			for (int i = 0; i < cookies.size(); i++) {
				request.addHeader("cookie", cookies.get(i));
			}
		}
		// The Call is returned unexecuted; the caller must execute or enqueue it.
		return client.newCall(request.build());
	}

	/**
	 * 往表单里面添加数据
	 * @param builder
	 * @param params
	 * @param files
	 */
	private static void appendParams(MultipartBody.Builder builder, Map<String, String> params, Map<String, File> files, String url){
		//公共参数 不用手动添加
		params.put("app_info_appver", App.instance.appVersion);
		// These common fields are written into the caller's own map, so it must be mutable and
		// non-null, and it still holds them after the call.
		params.put("app_info_platform", "ANDROID");
		params.put("app_info_model", Build.MANUFACTURER + "_" + Build.MODEL);
		params.put("app_info_sysver", Build.VERSION.RELEASE);
		params.put("app_info_oem_organId", App.instance.getAppOrganId());
		params.put("app_info_bundleid", App.instance.getPackageName());
		if(!TextUtils.isEmpty(App.instance.appToken) && url.contains("/posp")){
			params.put("app_token", App.instance.appToken);
		}
		// The signature is computed after the common fields and optional token are in, so it
		// covers them but not app_sign_value itself.
		params.put("app_sign_value", SignUtils.getSign(params)); //签名 放在公共参数后面
		//添加参数
		if(params != null){
			//去除参数中的空值
			for (String key : params.keySet()) {
				LogUtils.d("key = " + key);
				// 去除空
				if(params.get(key) == null){
					params.put(key, "");
				}
			}
			//参数字符串拼接，用于加密
			StringBuffer sb = new StringBuffer();
			// Fields are joined in the map's iteration order, e.g. {a=1, b=2} gives "a=1&b=2&"
			// before the last & is cut.
			for (String key : params.keySet()) {
				sb.append(key + "=" + params.get(key) + "&");
			}
			String dataStr = sb.substring(0, sb.length() - 1);
			try {
				// If encryption throws, the trace is printed and no data part is added, so the
				// request goes out with file parts only.
				String encryptByDES = DESUtils.encryptByDES(dataStr.getBytes());
				builder.addFormDataPart("app_data_value", encryptByDES);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 如果文件数目不为空
		if (files != null && !files.isEmpty()) {
			for (String key : files.keySet()) {
				// Each file is sent under its map key as both field name and file name, always
				// typed image/jpeg.
				builder.addFormDataPart(key, key, 
						RequestBody.create(MediaType.parse("image/jpeg"), files.get(key)));
			}
		}
	}

}
