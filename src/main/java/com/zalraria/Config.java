package com.zalraria;

/**
 * 登录与手势密码的运行时配置
 */
public class Config {

    /** 是否首次设置手势密码 */
    public boolean isFirstSetLockPattern = true;

    /** 手势密码 */
    public String lockPattern;

    /** 上次登录的手机号 */
    public String lastTel;

    /** 上次登录的密码 */
    public String lastPwd;
}
