package com.zalraria.widget.logcollector.utils;

/**
 * 日志收集的常量
 */
public class Constants {

    /** 当前客户端标识，登录后为用户手机号 */
    public static String CLIENT_ID = "";
}
