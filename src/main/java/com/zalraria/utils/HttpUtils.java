/*
 * Sends synchronous multipart POSTs through OkHttp and keeps session state in App.instance.
 * setParams adds device fields, the stored token for /posp URLs, and a signature, then joins all
 * parameters into one key=value string passed to DESUtils.encryptByDES as the app_data_value part;
 * files become JPEG parts. Stored cookies go out on /posp requests, and each /posp response
 * refreshes the token and, on login calls, the cookies. On an IOException, the main activity shows
 * a toast, or the login-timeout path runs if there is none; either way the result is null.
 */
package com.zalraria.utils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.login.LoginActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

	public static final String TAG = "TAG";

	public static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");

	/**
	 * 获取token 和 session。
	 * 
	 * @param url
	 * @param response
	 * @param params
	 */
	private static void getCookieAndToken(String url, Response response,
			Map<String, String> params) {
		// For /posp URLs the token is overwritten on every response, with null when the header is
		// absent.
		if (url.contains("/posp")) {
			// 获取token
			App.instance.appToken = response.header("app_token");
		} else {
			return;
		}

		// The trigger is any parameter value equal to "login". Values are non-null because
		// setParams replaced nulls earlier in post. Each cookie keeps the text before its first
		// ';', so "SID=abc; Path=/" becomes "SID=abc". Entries are appended without clearing the
		// list.
		for (String key : params.keySet()) {
			if (params.get(key).equals("login")) {

				// 获取session
				List<String> headerList = response.headers().values("Set-Cookie");

				if (!headerList.isEmpty()) {
					for (int i = 0; i < headerList.size(); i++) {
						int end = headerList.get(i).indexOf(";");
						String cookie = end >= 0 ? headerList.get(i).substring(0,
								end) : headerList.get(i);

						App.instance.cookieList.add(cookie);
					}
				}
			}
		}

	}

	public static String httpPost(String url, Map<String, String> params) {
		return post(url, params, null);
	}

	/**
	 * 初始化okhttpClient
	 * 
	 * @param url
	 * @return
	 */
	private static OkHttpClient initOkhttpClient(String url) {
		// Sets a 30-second connect timeout and leaves the other defaults.
		OkHttpClient.Builder ohb = new OkHttpClient.Builder();
		ohb.connectTimeout(30000L, TimeUnit.MILLISECONDS);

		OkHttpClient okhttpClient = ohb.build();
		return okhttpClient;
	}

	// 登录超时
	private static void loginTimeOut(Map<String, String> params) {
		// For each "login" value, it prefers lockPatternActivity and falls back to loginActivity.
		// It then shows a toast and hides the spinner on that activity's UI thread.
		try {
			for (String key : params.keySet()) {
				if (params.get(key).equals("login")) {
					final AppBaseActivity activity = App.instance.lockPatternActivity;
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(activity, "登录超时，请稍后重试！",
										Toast.LENGTH_SHORT).show();
								DialogUtils.hideProgressDialog(activity);
							}
						});
					} else {
						final LoginActivity activity2 = App.instance.loginActivity;
						if (activity2 != null) {
							activity2.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(activity2, "登录超时，请稍后重试！",
											Toast.LENGTH_SHORT).show();
									DialogUtils.hideProgressDialog(activity2);
								}
							});
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String post(String url, Map<String, String> params,
			Map<String, File> files) {

		Log.d(TAG,
				" \u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014 ");
		Log.d(TAG, " ### url = " + url);

		String result = null;
		// A new client is created for each call, with OkHttp's default timeouts.
		OkHttpClient okhttpClient = new OkHttpClient();

		MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
		multipartBuilder.setType(MultipartBody.FORM);

		// 设置参数
		setParams(multipartBuilder, params, files, url);

		MultipartBody requestBody = multipartBuilder.build();

		Request.Builder requestBuilder = new Request.Builder();

		// Adds one cookie header per stored entry, for /posp URLs only.
		if (!App.instance.cookieList.isEmpty() && url.contains("/posp")) {
			for (int i = 0; i < App.instance.cookieList.size(); i++) {
				requestBuilder.addHeader("cookie",
						App.instance.cookieList.get(i));
			}
		}

		Request request = requestBuilder.url(url).post(requestBody).build();

		Call call = okhttpClient.newCall(request);

		try {
			Response response = call.execute();
			// Non-2xx statuses do not throw in OkHttp, so error bodies are returned as results.
			result = response.body().string();
			Log.d(TAG, " ### result = " + result);

			getCookieAndToken(url, response, params);
		} catch (IOException err) {
			err.printStackTrace();

			final Activity activity = App.instance.getMainActivity();
			if (activity != null) {
				// URLs containing "msg" fail quietly, with no toast and no spinner hide.
				if (url != null && !url.contains("msg")) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							DialogUtils.hideProgressDialog(activity);
							Toast.makeText(activity, "网络连接异常，请稍后重试！",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				loginTimeOut(params);
			}
			result=null;
		}

		return result;
	}

	private static void setParams(MultipartBody.Builder multipartBuilder,
			Map<String, String> params, Map<String, File> files, String url) {

		params.put("app_info_appver", App.instance.appVersion);
		params.put("app_info_platform", "ANDROID");
		params.put("app_info_model",
				android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL);
		params.put("app_info_sysver", android.os.Build.VERSION.RELEASE);
		params.put("app_info_oem_organId", App.instance.getAppOrganId());
		params.put("app_info_bundleid", App.instance.getPackageName());
		// The token is added before the signature so the signature covers it.
		setToken(url, params);
		params.put("app_sign_value", SignUtils.getSign(params));

		// Nulls become "" before joining. Replacing the value of an existing key is not a
		// structural change, so this loop over keySet does not throw.
		if (params != null) {
			for (String key : params.keySet()) {
				Log.d(TAG, "key = " + key);
				if (params.get(key) == null) {
					params.put(key, "");
				}

			}

			// {a=1, b=2} builds "a=1&b=2&", and the trailing '&' is then cut to give "a=1&b=2".
			// The order follows the map's iteration order.
			StringBuffer bf = new StringBuffer();
			for (String key : params.keySet()) {
				bf.append(key + "=" + params.get(key) + "&");
			}

			String appDataValue = bf.substring(0, bf.length() - 1);

			try {
				// If encryptByDES throws, the part is left out and the request is still sent
				// without it.
				multipartBuilder.addFormDataPart("app_data_value",
						DESUtils.encryptByDES(appDataValue.getBytes()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (files != null) {
			for (String key : files.keySet()) {
				multipartBuilder.addFormDataPart(key, key,
						RequestBody.create(MEDIA_TYPE_JPEG, files.get(key)));
			}
		}
	}

	/**
	 * 设置token
	 * 
	 * @param url
	 * @param params
	 */
	private static void setToken(String url, Map<String, String> params) {
		// The token is added only when it is non-empty and the URL contains /posp.
		if (!TextUtils.isEmpty(App.instance.appToken) && url.contains("/posp")) {
			params.put("app_token", App.instance.appToken);
			LogUtils.d("set token");
		}
	}

}
