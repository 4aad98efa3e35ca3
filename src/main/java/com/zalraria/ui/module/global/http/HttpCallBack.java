/*
 * Callback pair for an HTTP request: onSuccess takes the result string and onFailure takes the
 * exception.
 */
package com.zalraria.ui.module.global.http;

/**
 * HTTP请求回调方法
 */
public interface HttpCallBack {
    void onSuccess(String result);

    void onFailure(Exception e);
}
