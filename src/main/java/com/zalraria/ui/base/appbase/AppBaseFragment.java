/*
 * Fragment base that reaches the shared application object and hands login checks and the lock
 * screen to its host, which must be an AppBaseActivity.
 */
package com.zalraria.ui.base.appbase;

import com.zalraria.App;

/**
 * 
 * 功能： 基类Fragment
 * 
 */
public abstract class AppBaseFragment extends BaseFragment {
	
	public App getApp() {
		return App.instance;
	}
	
	/**
	 * 判断是否已经登录 若未登录，则跳转到登录页面
	 * 
	 * @return boolean
	 */
	public boolean isLogin(){
		return ((AppBaseActivity) getActivity()).isLogin();
	}
	
	@Override
	public void onResume() {
		setDefaultFont();
		super.onResume();
	}
	
	public void showLockPattern(){
		((AppBaseActivity) getActivity()).showLockPattern();
	}
}
