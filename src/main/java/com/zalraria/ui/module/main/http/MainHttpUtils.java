/*
 * Posts form requests for the main module through OkHttpUtils.doPost, each naming its operation in
 * a cmd field and adding the current user's tel or merchantId when App.instance.userBean is set.
 * Two requests go to webappUrl and one goes to webinviteUrl. Each response replaces
 * App.instance.appToken from its app_token header before the raw body string is handed to the
 * HttpCallBack. A network failure is passed on as the IOException through onFailure.
 */
package com.zalraria.ui.module.main.http;

import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.Response;

import com.zalraria.App;
import com.zalraria.ui.module.global.http.HttpCallBack;
import com.zalraria.ui.module.login.bean.UserBean;
import com.zalraria.utils.LogUtils;
import com.zalraria.utils.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MainHttpUtils {
    /**
     * 获取用户状态
     */
    public void getUserStatus(final HttpCallBack callBack) {
        Map<String, String> mapData = new HashMap<>();
        mapData.put("cmd", "getUserStatus");
        // Without a logged-in user the tel field is left out, and the request still goes out with
        // only cmd.
        if (App.instance.userBean != null) {
            mapData.put("tel", App.instance.userBean.tel);
        }
        OkHttpUtils.doPost(App.instance.getRequestUrl().webappUrl(),
                mapData, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        callBack.onFailure(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws
                            IOException {
                        // The token is stored before onSuccess runs, so the callback and any
                        // request it starts see the new value; a response without the header sets
                        // it to null.
                        App.instance.appToken = response.header("app_token");
                        // string() consumes the body, so it is read once into a local and used for
                        // both the callback and the log; onSuccess gets the body whatever the HTTP
                        // status code is.
                        String result = response.body().string();
                        callBack.onSuccess(result);
                        LogUtils.d("getUserStatus, " + result);
                    }
                });
    }

    /**
     * 获取商家联系方式及收益明细
     */
    public static void getPhoneAndIncomeDetail(final HttpCallBack
                                                       callBack) {
        // Unlike getUserStatus this method is static, and it identifies the user by merchantId
        // rather than tel.
        Map<String, String> mapData = new HashMap<>();
        mapData.put("cmd", "getPhoneAndIncomeDetail");
        if (App.instance.userBean != null) {
            mapData.put("merchantId", App.instance.userBean
                    .merchantId);
        }
        OkHttpUtils.doPost(App.instance.getRequestUrl().webappUrl(),
                mapData, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        callBack.onFailure(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws
                            IOException {
                        App.instance.appToken = response.header("app_token");
                        String result = response.body().string();
                        callBack.onSuccess(result);
                        LogUtils.d("getPhoneAndIncomeDetail, " + result);
                    }
                });
    }

    /**
     * 我的收益主页 获取数据
     */
    public static void getMyIncome(final HttpCallBack callBack) {
        Map<String, String> mapData = new HashMap<>();
        mapData.put("cmd", "myIncome");
        UserBean user = App.instance.userBean;
        if (user != null) {
            mapData.put("merchantId", user.merchantId);
        }
        // This is the only request sent to webinviteUrl; its cmd is myIncome, and the log line
        // uses that cmd rather than the method name.
        OkHttpUtils.doPost(App.instance.getRequestUrl().webinviteUrl(),
                mapData, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        callBack.onFailure(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws
                            IOException {
                        App.instance.appToken = response.header("app_token");
                        String result = response.body().string();
                        callBack.onSuccess(result);
                        LogUtils.d("myIncome, " + result);
                    }
                });
    }
}
