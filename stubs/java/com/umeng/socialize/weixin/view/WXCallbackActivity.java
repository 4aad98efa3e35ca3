/*
 * Stand-in for the Umeng share SDK's WXCallbackActivity, the screen WeChat opens to hand back the
 * result of a share. With no WeChat and no share in progress there is no result to hand on, so it
 * closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
