/*
 * Sends synchronous form POSTs through xUtils and returns the response body as a string, or null
 * on any failure. post adds app and device fields plus a signature to the caller's map, copies
 * every entry into the request body, and switches to multipart when files are given. A separate
 * helper builds and caches a TLS SSLContext whose trust store holds the one certificate read from
 * the client.cer asset. As a RequestInterceptListener it logs only whether an app_token response
 * header came back.
 */
package com.zalraria.utils;

import android.util.Log;

import com.zalraria.App;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.xutils.http.app.RequestInterceptListener;
import org.xutils.http.RequestParams;
import org.xutils.http.request.UriRequest;

public class HttpUtil implements RequestInterceptListener {

	private static final String TAG = "TAG";

	/**
	 * Set on the first successful build; a failed build leaves it null so the next call retries.
	 */
	private static SSLContext mSSLContext = null;

	/**
	 * Returns null if loading the certificate or initializing the context throws.
	 */
	private static SSLContext getSSLContextByCertificate() {
		SSLContext sslContext = null;
		
		if (mSSLContext != null) {
			sslContext = mSSLContext;
		} else {
			try {
				KeyStore keyStore = getKeyStoreByCertificate();

				TrustManagerFactory tmf = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(keyStore);

				mSSLContext = SSLContext.getInstance("TLS");
				mSSLContext.init(null, tmf.getTrustManagers(), null);
				sslContext = mSSLContext;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return sslContext;
	}

	private static KeyStore getKeyStoreByCertificate() throws Exception {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		// 读取assets下的client.cer证书，解析
		InputStream in = App.instance.getAssets().open("client.cer");
		Certificate ca = cf.generateCertificate(in);
		in.close();
		// 创建一个默认类型的KeyStore，存储我们信任的证书
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with null initializes an empty store, which must happen before
		// setCertificateEntry can be called.
		keyStore.load(null, null);
		keyStore.setCertificateEntry("trust", ca);
		
		return keyStore;
	}

	public static String httpPost(String url, Map<String, String> params) {
		return post(url, params, null);
	}

	/**
	 * The connect timeout is 60 seconds, and postSync blocks the calling thread. params must be
	 * non-null and mutable, because setParams writes into it.
	 */
	public static String post(String url, Map<String, String> params,
			Map<String, File> files) {
		Log.d(TAG, " ### url = " + url);
		RequestParams request = new RequestParams(url);

		request.setConnectTimeout(60 * 1000);

		setParams(params, files, request);

		String result = null;
		try {
			result = org.xutils.x.http().postSync(request, String.class);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Log.d(TAG, " ### result = " + result);

		return result;
	}

	/**
	 * The signature is computed after all app_info fields are added, so it covers them. Each
	 * file's form key doubles as its file name, with type image/jpeg.
	 */
	private static void setParams(Map<String, String> params,
			Map<String, File> files, RequestParams request) {

		params.put("app_info_appver", App.instance.getAppVersion());
		params.put("app_info_platform", "ANDROID");
		params.put("app_info_model",
				android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL);
		params.put("app_info_sysver", android.os.Build.VERSION.RELEASE);
		params.put("app_info_oem_organId", App.instance.getAppOrganId());
		params.put("app_info_bundleid", App.instance.getPackageName());

		params.put("app_sign_value", SignUtils.getSign(params));

		if (params != null) {
			for (String key : params.keySet()) {
				request.addBodyParameter(key, params.get(key));
			}
		}

		if (files != null) {
			// 以multipart方式提交文件
			request.setMultipart(true);
			for (String key : files.keySet()) {
				request.addBodyParameter(key, files.get(key), "image/jpeg", key);
			}
		}

		for (String key : params.keySet()) {
			Log.d(TAG, "key = " + key);
		}
	}

	@Override
	public void afterRequest(UriRequest request) throws Throwable {
		// Logs only whether the header is present, never its value.
		Log.d("TAG", "app_token present = " + (request.getResponseHeader("app_token") != null));
	}

	@Override
	public void beforeRequest(UriRequest request) throws Throwable {
	}
}
