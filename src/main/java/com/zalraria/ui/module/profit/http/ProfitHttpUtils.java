/*
 * Sends the income and mission requests through OkHttpUtils.doPost. Each method builds a form map,
 * picks one of four URLs from App.instance.getRequestUrl() and passes an OkHttp callback that
 * forwards to the caller's HttpCallBack. All six share one response path: the app_token header is
 * copied into the shared App.instance.appToken, the body is read as a string and handed to
 * onSuccess, then logged. Transport errors go to onFailure. Because OkHttp calls onResponse for
 * any HTTP status, error statuses also reach onSuccess, so callers must check the body.
 */
package com.zalraria.ui.module.profit.http;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import android.text.TextUtils;

import com.zalraria.App;
import com.zalraria.ui.module.global.http.HttpCallBack;
import com.zalraria.utils.LogUtils;
import com.zalraria.utils.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 收益http
 */

public class ProfitHttpUtils {

    /**
     * 获取banner界面
     */
    public static void getBanner(String resId, final HttpCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        // resId is concatenated onto the banner URL with a leading &, so it travels in the query
        // string while the form map stays empty.
        OkHttpUtils.doPost(App.instance.getRequestUrl().bannerUrl() +"&resId="+resId, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every response overwrites the shared token, and stores null when the header is
                // absent, so the token from the latest finished call wins.
                App.instance.appToken = response.header("app_token");
                // string() consumes the body and it cannot be read a second time, so the same text
                // is reused for the log line below.
                String result = response.body().string();
                callBack.onSuccess(result);
                LogUtils.d("getBanner, " + result);
            }
        });
    }

    /**
     * 获取任务
     */
    public static void getMission(final HttpCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("cmd", "getMission");
        // Without a logged-in user the merchantId key is left out rather than sent empty.
        if (App.instance.userBean != null) {
            map.put("merchantId", App.instance.userBean.merchantId);
        }
        OkHttpUtils.doPost(App.instance.getRequestUrl().webmissionUrl(), map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                App.instance.appToken = response.header("app_token");
                String result = response.body().string();
                callBack.onSuccess(result);
                LogUtils.d("getMission, " + result);
            }
        });
    }

    /**
     * 获取Vip详情
     */
    public static void getVipDetail(String searchParam, int start, int limit, final HttpCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("cmd", "getVipDetail");
        if (App.instance.userBean != null) {
            map.put("merchantId", App.instance.userBean.merchantId);
        }
        // searchParam is sent only when it is neither null nor empty, so a blank search sends no
        // filter key at all.
        if (!TextUtils.isEmpty(searchParam)) {
            map.put("searchParam", searchParam);
        }
        // Paging values go as decimal strings; for example start 20 and limit 10 become "20" and
        // "10".
        map.put("start", start + "");
        map.put("limit", limit + "");
        OkHttpUtils.doPost(App.instance.getRequestUrl().webappUrl(), map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                App.instance.appToken = response.header("app_token");
                String result = response.body().string();
                callBack.onSuccess(result);
                LogUtils.d("getVipDetail, " + result);
            }
        });
    }

    /**
     * 获取我的好友
     */
    public static void getFriendData(String searchParam, int start, int limit, final HttpCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("cmd", "getFriendData");
        if (App.instance.userBean != null) {
            map.put("merchantId", App.instance.userBean.merchantId);
        }
        if (!TextUtils.isEmpty(searchParam)) {
            map.put("searchParam", searchParam);
        }
        map.put("start", start + "");
        map.put("limit", limit + "");
        OkHttpUtils.doPost(App.instance.getRequestUrl().webappUrl(), map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                App.instance.appToken = response.header("app_token");
                String result = response.body().string();
                callBack.onSuccess(result);
                LogUtils.d("getFriendData, " + result);
            }
        });
    }

    /**
     * 好友收益
     */
    public static void getFromFriendIncome(String searchParam, int start, int limit, final HttpCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("cmd", "fromFriendIncome");
        if (App.instance.userBean != null) {
            map.put("merchantId", App.instance.userBean.merchantId);
        }
        if (!TextUtils.isEmpty(searchParam)) {
            map.put("searchParam", searchParam);
        }
        map.put("start", start + "");
        map.put("limit", limit + "");
        // Unlike getVipDetail and getFriendData, this call posts to invitePospUrl rather than
        // webappUrl, with cmd fromFriendIncome.
        OkHttpUtils.doPost(App.instance.getRequestUrl().invitePospUrl(), map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                App.instance.appToken = response.header("app_token");
                String result = response.body().string();
                callBack.onSuccess(result);
                LogUtils.d("fromFriendIncome, " + result);
            }
        });
    }

    /**
     * 实时收益明细
     *
     * @param startDate  起始日期
     * @param endDate    结束日期
     * @param merchantId 商户号
     */
    public static void getIncomeDetail(int start, int limit, String startDate, String endDate, String merchantId, final HttpCallBack callBack) {
        // Unlike the other paged calls, merchantId comes from the caller instead of
        // App.instance.userBean. merchantId, startDate and endDate go into the map as given, with
        // no null or empty check.
        Map<String, String> map = new HashMap<>();
        map.put("cmd", "incomeDetail");
        map.put("merchantId", merchantId);
        map.put("start", start + "");
        map.put("limit", limit + "");
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        OkHttpUtils.doPost(App.instance.getRequestUrl().invitePospUrl(), map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                App.instance.appToken = response.header("app_token");
                String result = response.body().string();
                callBack.onSuccess(result);
                LogUtils.d("incomeDetail, " + result);
            }
        });
    }

}
