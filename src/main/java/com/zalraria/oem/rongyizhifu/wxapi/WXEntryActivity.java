/*
 * Declares this package's WeChat callback activity by inheriting WXCallbackActivity unchanged.
 */
package com.zalraria.oem.rongyizhifu.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
