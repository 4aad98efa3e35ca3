/*
 * Reuses the Umeng WXCallbackActivity unchanged as this package's WeChat entry activity.
 */
package com.zalraria.oem.yinshoubao.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
