/*
 * Helpers that read a JSON response carrying success, data, message and login keys. The
 * single-value readers use org.json to pull out a flag or the message. The ByResult methods check
 * success first, then hand the text of the data value to fastjson to bind it to a class. The
 * org.json readers catch JSONException, print it, and return null or false instead of throwing.
 */
package com.zalraria.ui.module.global.http;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口json转换工具
 */
public class GlobalJsonUtils {

    /**
     * 获取返回主体
     *
     * @return 返回msg
     */
    public static String getMessage(String result) {
        String msg = null;
        try {
            // A missing message key or unparsable text throws JSONException, so the method returns
            // null.
            msg = (new JSONObject(result)).getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 返回值是否已登录
     *
     * @return true or false
     */
    public static boolean isLogin(String result) {
        // Null input or a missing login key gives false.
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                return jsonObject.getBoolean("login");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 是否成功
     *
     * @return true or false
     */
    public static boolean isSuccess(String result) {
        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            isSuccess = jsonObject.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 通过FastJson获取 List<T>
     */
    public static <T> List<T> parseList(String result, Class<T> cls) {
        return JSON.parseArray(result, cls);
    }

    /**
     * 通过FastJson解析当data中数据为数组时的数据，返回解析的数据列表
     *
     * @param result JSON数据
     * @param <T>    结果的数据结构类
     * @return 结果对应的数组
     */
    public static <T> List<T> parseListByResult(String result, Class<T> cls) {
        List<T> lst = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            if (isSuccess) {
                // For example, {"success":true,"data":[...]} passes the array text to fastjson,
                // while {"success":false} leaves lst null; a missing data key also leaves it null.
                lst = parseList(jsonObject.getString("data"), cls);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lst;
    }

    /**
     * 通过FastJson获取 T
     */
    private static <T> T parseObject(String result, Class<T> cls) {
        return JSON.parseObject(result, cls);
    }

    /**
     * 通过FastJson解析data中的对象数据，返回解析的对象
     *
     * @param result JSON数据
     * @param cls    结果的数据结构类
     * @return 结果对应的对象
     */
    public static <T> T parseObjectByResult(String result, Class<T> cls) {
        T t = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("success");
            if (isSuccess) {
                // A false success flag returns null without reading data, so callers get the same
                // null for a reported failure as for malformed JSON.
                t = parseObject(jsonObject.getString("data"), cls);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return t;
    }
}
