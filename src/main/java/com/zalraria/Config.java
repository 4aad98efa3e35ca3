package com.zalraria;

/**
 * 登录与手势密码的运行时配置
 */
public class Config {

    /** 是否首次设置手势密码 */
    public boolean isFirstSetLockPattern = true;
}
