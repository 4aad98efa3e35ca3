/*
 * Base activity that registers itself with the application object on create and deregisters on
 * destroy. It keeps the application's current-activity pointer up to date on resume, finish and
 * returned results, and offers per-class SharedPreferences helpers and runtime permission
 * requests. Login checks open the lock pattern screen when a non-empty pattern is enabled and the
 * login screen otherwise.
 */
package com.zalraria.ui.base.appbase;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.UserInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.avalidations.ViewValidator;
import com.zalraria.ui.module.login.LoginActivity;
import com.zalraria.ui.module.login.lockpattern.LockPatternActivity;
import com.zalraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类Activity，封装一些通用的方法
 *
 */
public abstract class AppBaseActivity extends BaseActivity {

    /**
     * Request code for every permission request made here, whatever permissions are asked; it
     * equals BaseActivity's PERMISSION_REQUEST_CODE.
     */
    public final static int WRITE_EXTERNAL_STORAGE = 1001;

    protected ViewValidator formValidator;


    /**
     * Subclasses return false to stop onResume from making them the application's current
     * activity.
     */
    protected boolean canSetCurrentActivity() {
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void checkAndRequestPermission(String permission){
        // Runtime permissions are checked only above API 22; on older versions nothing is
        // requested because permissions are granted at install.
        if (isSDKVersionMoreThanLOLLIPOP_MR1()){
            if (checkSelfPermission(permission)!=PackageManager.PERMISSION_GRANTED){
                String[] Permission=new String[1];
                Permission[0]=permission;
                requestPermissions(Permission, WRITE_EXTERNAL_STORAGE);
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void checkAndRequestPermission(String ...permissions){
        if (isSDKVersionMoreThanLOLLIPOP_MR1()){
            List<String> denied = new ArrayList<String>();
            for (String permission :
                    permissions) {
                if (checkSelfPermission(permission)!=PackageManager.PERMISSION_GRANTED){
                    denied.add(permission);
                }
            }
            if (!denied.isEmpty()){
                requestPermissions(denied.toArray(new String[denied.size()]), WRITE_EXTERNAL_STORAGE);
            }
        }
    }


    @Override
    public void finish() {
        // Resets the pointer only when this activity is current, handing it to the main activity
        // so the application does not keep pointing at a finishing screen.
        if (getApp().getCurrentActivity() == this) {
            getApp().setCurrentActivity(getApp().getMainActivity());
        }

        super.finish();
    }

    public App getApp() {
        return App.instance;
    }

    public SharedPreferences getSharedPreferences() {
        // Each subclass gets its own private preferences file named after its fully qualified
        // class name, so values saved by one activity are not read by another.
        return getSharedPreferences(this.getClass().getName(), 0);
    }

    public float getSharedValue(String keyName, float defaultValue) {
        return getSharedPreferences().getFloat(keyName, defaultValue);
    }

    public int getSharedValue(String keyName, int defaultValue) {
        return getSharedPreferences().getInt(keyName, defaultValue);
    }

    public long getSharedValue(String keyName, long defaultValue) {
        return getSharedPreferences().getLong(keyName, defaultValue);
    }

    public String getSharedValue(String keyName, String defaultValue) {
        return getSharedPreferences().getString(keyName, defaultValue);
    }

    public boolean getSharedValue(String keyName, boolean defaultValue) {
        return getSharedPreferences().getBoolean(keyName, defaultValue);
    }

    public UserInfo getUserInfo() {
        return getApp().getUserInfo();
    }

    /**
     * 判断是否已经登录 若未登录，则跳转到登录页面
     *
     * @return boolean
     */
    protected boolean isLogin() {
        // A null user info counts as logged out: a toast is shown, a lock or login screen is
        // started, and the caller gets false.
        if (getUserInfo() == null) {
            LogUtils.d("isLogin = false ### userinfo is null");
            Toast.makeText(this, "未登录或登录超时，请重新登录！", Toast.LENGTH_LONG).show();

            boolean lockPattern = getApp().getLockPatternFlag();
            String lockPatternPwd = getApp().getLockPattern();
            // 显示锁屏
            if (lockPattern == true && lockPatternPwd!=null && !lockPatternPwd.equals("")) {
                Intent intent = new Intent(this, LockPatternActivity.class);
                intent.putExtra("LOCK_PATTERN_STATUS", true);
                startActivityForResult(intent, 1);
            } else {
                // 显示登录界面
                startActivity(LoginActivity.class);
            }
            return false;
        }
        LogUtils.d("isLogin = true");
        return true;
    }

    /**
     * Unlike isLogin, this only reports whether user info exists, with no toast or navigation.
     */
    protected boolean isLoginAndLoadConfig() {
        if (getUserInfo() != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSDKVersionMoreThanLOLLIPOP_MR1(){
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arrive before onResume, so this reclaims the current-activity slot even in
        // subclasses whose canSetCurrentActivity returns false.
        getApp().setCurrentActivity(this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getApp().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels this activity's tracked AsyncTasks before deregistering, so they do not keep
        // working for a destroyed screen.
        clearAsyncTask();
        getApp().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (canSetCurrentActivity()) {
            getApp().setCurrentActivity(this);
        }
        // Font scale is forced back to 1 on every resume, so a system font-size change made while
        // the activity was paused is undone.
        setDefaultFont();
        super.onResume();
    }

    public void saveSharedValue(String keyName, float value) {
        SharedPreferences preference = getSharedPreferences();
        SharedPreferences.Editor editor = preference.edit();
        editor.putFloat(keyName, value);
        // commit writes synchronously on the calling thread and its boolean result is ignored; the
        // same holds for each saveSharedValue overload.
        editor.commit();
    }

    public void saveSharedValue(String keyName, int value) {
        SharedPreferences preference = getSharedPreferences();
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(keyName, value);
        editor.commit();
    }

    public void saveSharedValue(String keyName, long value) {
        SharedPreferences preference = getSharedPreferences();
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(keyName, value);
        editor.commit();
    }

    public void saveSharedValue(String keyName, String value) {
        SharedPreferences preference = getSharedPreferences();
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(keyName, value);
        editor.commit();
    }

    public void saveSharedValue(String keyName, boolean value) {
        SharedPreferences preference = getSharedPreferences();
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(keyName, value);
        editor.commit();
    }

    /**
     * Makes the same choice as isLogin but without a toast, and starts the lock screen without a
     * result and with an extra flag of 1.
     */
    protected void showLockPattern() {
        boolean lockPattern = getApp().getLockPatternFlag();
        String lockPatternPwd = getApp().getLockPattern();
        // 显示锁屏
        if (lockPattern == true && lockPatternPwd!=null && !lockPatternPwd.equals("")) {
            Intent intent = new Intent(this, LockPatternActivity.class);
            intent.putExtra("LOCK_PATTERN_STATUS", true);
            intent.putExtra("flag", 1);
            startActivity(intent);
        } else {
            // 显示登录界面
            startActivity(LoginActivity.class);
        }
    }

    protected void showOverridePendingAnim() {
        // Sets the slide animation for the next transition; it only takes effect when called right
        // after startActivity or finish.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
