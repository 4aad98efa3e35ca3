/*
 * Sends login-related form posts to the web app endpoint through OkHttpUtils and passes the raw
 * reply text to an HttpCallBack. In each request, the "cmd" entry of the string map selects the
 * server action. login also keeps session state on App.instance. Before posting, it drops the old
 * token and cookies. When a reply arrives, it stores the new cookies, the app_token header and the
 * credentials, then saves them before reading the body.
 */
package com.zalraria.ui.module.login.http;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.zalraria.App;
import com.zalraria.ui.module.global.http.HttpCallBack;
import com.zalraria.utils.LogUtils;
import com.zalraria.utils.OkHttpUtils;
import com.zalraria.utils.PayUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginHttpUtils {

	/**
	 * 获取验证码
	 * @param tel
	 * @param callBack
	 */
	public static void getCaptcha(final String tel, final HttpCallBack callBack){
		Map<String, String> data = new HashMap<>();
		data.put("cmd", "getCaptcha");
		data.put("organId", App.instance.getAppOrganId());
		data.put("tel", tel);
		data.put("type", "4");

		OkHttpUtils.doPost(App.instance.getRequestUrl().webappUrl(), data, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callBack.onFailure(e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body can be read only once, so its text is kept in result and then used for
				// both the callback and the log.
				String result = response.body().string();
				callBack.onSuccess(result);
				LogUtils.d("getCaptcha, "+result);
			}
		});
	}

	/**
	 * 获取cookie列表
	 * @param response
	 * @return
	 */
	private static List<String> getCookieList(Response response) {
		// Returns null rather than an empty list when the reply sets no cookies. login stores that
		// null straight into App.instance.cookieList.
		List<String> list = response.headers().values("Set-Cookie");
		if (!list.isEmpty()) {
			List<String> cookies = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				String cookie = list.get(i);
				// Keeps only the part before the first ';': "sid=ab; Path=/" becomes "sid=ab". A
				// cookie with no ';' is kept whole.
				int end = cookie.indexOf(";");
				cookies.add(end >= 0 ? cookie.substring(0, end) : cookie);
			}
			return cookies;
		}
		return null;
	}

	/**
	 * 登录
	 * @param tel
	 * @param passwd
	 * @param isSms
	 * @param callBack
	 */
	public static void login(final String tel, final String passwd, final String isSms, final HttpCallBack callBack){
		// Because the old token and cookies are cleared before the request, a failed login ends
		// with no token set.
		App.instance.appToken = null;
		if (App.instance.cookieList != null) {
			App.instance.cookieList.clear();
		}
		String pwd = PayUtils.encryptPwd(tel, passwd);

		Map<String, String> data = new HashMap<>();
		data.put("cmd", "login");
		data.put("tel", tel);
		data.put("password", pwd);
		data.put("isSMS", isSms);
		data.put("clientId", App.instance.getClientId());

		OkHttpUtils.doPost(App.instance.getRequestUrl().webappUrl(), data, new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Session values come from the headers before the body is read.
				// LockPatternActivity2 later replays lastLoginUser and lastLoginPassword to log in
				// again.
				App.instance.cookieList = getCookieList(response);
				App.instance.appToken = response.header("app_token");
				App.instance.lastLoginUser = tel;
				App.instance.lastLoginPassword = passwd;
				App.instance.saveExtraConfig();

				String result = response.body().string();
				callBack.onSuccess(result);
				LogUtils.d("login, response received");
			}

			@Override
			public void onFailure(Call call, IOException e) {
				callBack.onFailure(e);
			}
		});
	}
}
