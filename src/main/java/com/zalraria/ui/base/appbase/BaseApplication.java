/*
 * Keeps the app's live activities in registration order. It uses that list to finish all of them,
 * or all but the login screen, and to exit the app. It also restarts the app and reads the version
 * name and code from the package manager.
 */
package com.zalraria.ui.base.appbase;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalraria.ui.module.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Application基类：记录打开的Activity，提供退出、重启和版本信息
 */
public class BaseApplication extends Application {

    private final List<AppBaseActivity> activities = new ArrayList<AppBaseActivity>();

    public void addActivity(AppBaseActivity activity) {
        // Removing first keeps one entry per activity and moves a re-added one to the end.
        activities.remove(activity);
        activities.add(activity);
    }

    public void removeActivity(AppBaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有Activity
     */
    public void killAllActivity() {
        // Loops over a copy, so the list may change while activities finish.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * 关闭除登录页外的所有Activity
     */
    public void killAllActivityWithoutLoginActivity() {
        // The copy is needed here because the loop removes from activities. Login activities stay
        // both in the list and open.
        for (AppBaseActivity activity : new ArrayList<AppBaseActivity>(activities)) {
            if (!(activity instanceof LoginActivity)) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                activities.remove(activity);
            }
        }
    }

    /**
     * 退出应用
     */
    public void appExit() {
        killAllActivity();
        // Kills the process right after asking the activities to finish.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 重新启动应用（从启动页开始）
     */
    public void appRestart() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // NEW_TASK lets the Application context start an activity, and CLEAR_TASK drops the
            // old task, so the app starts again from its launch activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * 内部版本号（清单中的versionCode）
     */
    public int getInternalVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Returns null when the package is not found, and the callers then fall back to "" or 0.
     */
    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
