/*
 * Application base that initializes xUtils, the Baidu map SDK, the app initializer and the crash
 * handler on create, and holds the shared location service and last known location. It also keeps
 * a list of activities so they can be finished together, and offers SharedPreferences helpers
 * bound to a file named after the runtime application class.
 */
package com.zalraria.ui.base.appbase;

import android.app.Activity;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.zalraria.AppInitializer;
import com.zalraria.CrashHandler;
import com.zalraria.ui.service.LocationService;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * Application基类
 */
public class AppBaseApplication extends BaseApplication {
    private LocationService locationService;
    private BDLocation location;
    
    //app内列表，用于统一关闭activity
    List<Activity> activityList=new ArrayList<>();

    public void addActivityToList(Activity activity){
        activityList.add(activity);
    }

    @Override
    public void removeActivity(AppBaseActivity activity) {
        super.removeActivity(activity);
        activityList.remove(activity);
    }

    /**
     * 关闭列表中的所有Activity
     */
    public void finishAllActivityInList(){
        // Any exception stops the loop and is only printed, so activities after the failing one
        // stay open.
        try {
            for (Activity activity:activityList) {
                activity.finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public LocationService getLocationService() {
        return locationService;
    }

    public BDLocation getLocation() {
        return location;
    }

    public String getResourceString(int id) {
        return getResources().getString(id);
    }

    public SharedPreferences getSharedPreferences() {
        // Uses the runtime class name, so a subclass of this application reads and writes a
        // private file named after that subclass.
        return getSharedPreferences(this.getClass().getName(), 0);
    }

    public SharedPreferences getSharedPreferences(String name) {
        return getSharedPreferences(name, 0);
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

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process before any activity is created, so everything set up here is ready
        // when AppBaseActivity.onCreate registers itself.
        x.Ext.init(this);
        // Built on the application context rather than an activity, so it can outlive any single
        // screen.
        locationService = new LocationService(getApplicationContext());
        // 初始化百度地图 SDK
        SDKInitializer.initialize(getApplicationContext());
        AppInitializer.initialize(this);
        CrashHandler.getInstance().init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void saveSharedValue(String keyName, float value) {
        SharedPreferences preference = getSharedPreferences();
        SharedPreferences.Editor editor = preference.edit();
        editor.putFloat(keyName, value);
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
     * The location stays null until this is first called.
     */
    public void setLocation(BDLocation location) {
        this.location = location;
    }

    public void setLocationService(LocationService locationService) {
        this.locationService = locationService;
    }
}
