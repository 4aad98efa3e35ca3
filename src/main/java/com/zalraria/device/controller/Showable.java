package com.zalraria.device.controller;

/**
 * A capability for controllers that can display text on the device.
 */
public interface Showable {
    /**
     * 显示字符串
     * @param content 字符串
     */
    void showMessage(String content);

    /**
     * 清屏
     */
    void clearScreen();
}
