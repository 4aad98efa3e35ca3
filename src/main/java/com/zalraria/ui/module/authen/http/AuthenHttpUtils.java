/*
 * Builds the network request for the merchant authentication screens: a bank-branch lookup sent as
 * a cmd-named parameter map to the app's webapp URL, returned unexecuted.
 */
package com.zalraria.ui.module.authen.http;

import okhttp3.Call;

import com.zalraria.App;
import com.zalraria.utils.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 商户认证http
 */
public class AuthenHttpUtils {

    /**
     * 支行列表：某银行在某城市的支行，keyword 不为空时按支行名称筛选。
     * 返回未执行的请求，由调用方 enqueue；结果的 data.root 为支行（name、code 等）。
     */
    public static Call getBankList(String bankCode, String cityCode, String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("cmd", "getBankList");
        params.put("bankCode", bankCode);
        params.put("cityCode", cityCode);
        params.put("keyword", keyword);
        return OkHttpUtils.newCall(App.instance.getRequestUrl().webappUrl(), params, null);
    }
}
