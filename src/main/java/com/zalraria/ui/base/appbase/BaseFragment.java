/*
 * Fragment base that makes runtime permission requests through the host activity and resets the
 * font scale; initView is an empty hook for subclasses.
 */
package com.zalraria.ui.base.appbase;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 基类Fragment
 * 
 */
public class BaseFragment extends Fragment {

	public final static int PERMISSION_REQUEST_CODE = 1001;

	@TargetApi(Build.VERSION_CODES.M)
	public void checkAndRequestPermission(String permission){
		if (isSDKVersionMoreThanLOLLIPOP_MR1()){
			// Both the check and the request go through getActivity, so the result is delivered to
			// the activity with code 1001, and a detached fragment throws a NullPointerException
			// here.
			if (getActivity().checkSelfPermission(permission)!=PackageManager.PERMISSION_GRANTED){
				String[] Permission=new String[1];
				Permission[0]=permission;
				getActivity().requestPermissions(Permission, PERMISSION_REQUEST_CODE);
			}

		}
	}


	protected void initView(View view) {
		
	}

	public boolean isSDKVersionMoreThanLOLLIPOP_MR1(){
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	/**
	 * 重置手机字体 使其不具有放大功能
	 */
	public void setDefaultFont() {
		Resources res = getResources();
		Configuration configuration = res.getConfiguration();
		configuration.fontScale = (float) 1;
		res.updateConfiguration(configuration, res.getDisplayMetrics());
	}

}
