/*
 * Shows two withdraw options, each with a balance fetched from the server, and reports the user's
 * pick to the caller. showWithdrawOption stores a static listener and then launches the screen;
 * tapping an option calls that listener with 1 or 0, sets RESULT_OK and closes. getAmount runs two
 * HTTP posts one after the other in a single background task, getWallet and then
 * queryMerchantAmount, and posts every view change back through runOnUiThread. Pull-to-refresh
 * calls getAmount again, and only the second request ends the refresh animation.
 */
package com.zalraria.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.NumericUtils;
import com.zalraria.utils.PayUtils;
import com.zalraria.widget.pullview.PullToRefreshLayout;
import com.zalraria.widget.pullview.PullableScrollView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WithdrawOptionActivity extends AppBaseActivity{
	/**
	 * Passed to startActivityForResult in showWithdrawOption, so the caller's onActivityResult
	 * receives this screen's result under this code.
	 */
	public static final int REQUEST_WITHDRAW_OPTION = 0x1101 ;
	/**
	 * Receives the chosen option: 1 for the layout_pos_withdraw row and 0 for the online-pay row.
	 */
	public interface OnWithdrawOptionChangeListener{
		void changeOption(int optionIndex);
	}
	/**
	 * Static so that showWithdrawOption can set it before any instance of this activity exists;
	 * the click handlers read it later, and nothing here clears it.
	 */
	static OnWithdrawOptionChangeListener listener ;
	
	/**
	 * 全部加载完毕显示
	 */
	@ViewInject(R.id.layout_more)
	RelativeLayout layoutLoadmoreView;
	/**
	 * 下拉刷新控件
	 */
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;
	@ViewInject(R.id.pullable_scrollview)
	PullableScrollView pullableScrollView;

	@ViewInject(R.id.layout_pos_withdraw)
	RelativeLayout layoutPosWithdraw;
	
	@ViewInject(R.id.layout_online_pay_withdraw)
	RelativeLayout layoutOnlinePayWithdraw;
	
	@ViewInject(R.id.text_balance)
	TextView textBalance;
	
	@ViewInject(R.id.text_online_balance)
	TextView textOnlineBalance;
	
	@ViewInject(R.id.progress_pos)
	ProgressBar progressPos;
	
	@ViewInject(R.id.progress_online)
	ProgressBar progressOnline;
	
	@Override
	protected void initView() {
		super.initView();
		// finish() only schedules closing, so the method returns right after it.
		if(!isLoginAndLoadConfig()){
			finish();
			return;
		}
		// The load-more footer stays hidden because onLoadMore below does nothing.
		layoutLoadmoreView.setVisibility(View.INVISIBLE);
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getAmount();
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		// Runs the first fetch when the screen opens; the refresh callback above calls the same
		// method.
		getAmount();
	}
	
	void getAmount(){
		// Both requests share one background task and run in order, so the second waits for the
		// first; an exception in the first is swallowed, and the second still runs.
		putAsyncTask(new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				
				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("cmd", "getWallet");
				requestParams.put("merchantId", getApp().getUserInfo().getMerchantNo());
				try{
					String result = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), requestParams);
					if(result!=null && !result.equals("")){
						 
						JSONObject resJson = new JSONObject(result);
						boolean success = resJson.getBoolean("success");
						if(success){
							JSONObject json = resJson.getJSONObject("data");
							int onlineBalance = NumericUtils.parseInt(json.getString("onlineBalance"));
							// The integer balance goes through PayUtils.formatAmountFTY as a
							// string and is parsed back to float, so the label shows
							// Float.toString's form; for example, a formatted "12.50" displays as
							// "12.5元".
							float amt = Float.parseFloat(PayUtils.formatAmountFTY(onlineBalance+"")) ;
							final String amtBalance = amt+"元";
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									textOnlineBalance.setText(amtBalance);
									textOnlineBalance.setVisibility(View.VISIBLE);
									progressOnline.setVisibility(View.GONE);
								}
							});
						}else{
							// On failure only the spinner is hidden, so the label keeps whatever
							// it showed before.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressOnline.setVisibility(View.GONE);
								}
							});
						}
					}
				}catch(Exception e){
				}
				
				Map<String, String> t0requestParams = new HashMap<String, String>();
				t0requestParams.put("cmd", "queryMerchantAmount");
				t0requestParams.put("merchantId", getApp().getUserInfo().getMerchantNo());
				try{
					String result = HttpUtils.httpPost(App.instance.getRequestUrl().t0Url(), t0requestParams);
					if(result!=null && !result.equals("")){
						 
						JSONObject resJson = new JSONObject(result);
						boolean success = resJson.getBoolean("success");
						if(success){
							// This call returns the balance as a decimal string in "message"
							// rather than under "data".
							final float amt = Float.parseFloat(resJson.getString("message"));
							final String amtBalance = amt+"元";
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									textBalance.setText(amtBalance);
									textBalance.setVisibility(View.VISIBLE);
									progressPos.setVisibility(View.GONE);
									// Code 0 reports success and 1 reports failure to the refresh
									// layout; because only this request ends the refresh, the
									// indicator reflects this call alone.
									pullToRefreshLayout.refreshFinish(0);
								}
							});
						}else{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressPos.setVisibility(View.GONE);
									pullToRefreshLayout.refreshFinish(1);
								}
							});
						}
					}
				}catch(Exception e){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pullToRefreshLayout.refreshFinish(1);
						}
					});
				}
				
				return true ;
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_option);
		// Injection must come before initView, which reads the injected views; without it those
		// fields are null.
		x.view().inject(this);
		initView();
	}
	
	@Event(R.id.layout_pos_withdraw)
	private void onPosWithdrawClick(View view){
		if(listener!=null){
			// The choice reaches the caller only through the listener; setResult below carries no
			// Intent data.
			listener.changeOption(1);
		}
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	@Event(R.id.layout_online_pay_withdraw)
	private void onOnlinePayWithdrawClick(View view){
		if(listener!=null){
			listener.changeOption(0);
		}
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	/**
	 * 返回
	 */
	@Event(R.id.btn_back)
	private void onBackButtonClick(View view){
		// Cancelling closes the screen without calling the listener.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	
	public static void showWithdrawOption(AppBaseActivity activity , OnWithdrawOptionChangeListener optionListener){
		// The listener is stored before the launch so that it is already set when the new activity
		// handles a click.
		listener = optionListener ;
		activity.startActivityForResult(WithdrawOptionActivity.class, REQUEST_WITHDRAW_OPTION);
	}
}
