/*
 * Confirms an agent registration. It shows account, phone, inviter and commission details taken
 * from the launching Intent, and collects a receiving city and address. When the register button
 * passes validation, regContractOrganStep2 is posted to webinviteUrl; on success the shared
 * TradeProcess is restarted with AgentFeeTrans, carrying the commission amount, and the screen
 * closes once that transaction succeeds. Two other buttons fetch merchant info in the background
 * and then open the merchant-name or account-info editing screens. City and Address are the state
 * shared between the city selector callback, validation and the request.
 */
package com.zalraria.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.db.model.City;
import com.zalraria.model.MerchantInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.AgentFeeTrans;
import com.zalraria.trans.TradeProcess;
import com.zalraria.trans.TransListener;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.ui.module.authen.select.CitySelectorActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class YSB_RegContractOrganStep1Activity extends AppBaseActivity {
	
	/**
	 * Read from the "amount" extra; it is shown in amounttv and later forwarded to AgentFeeTrans
	 * under the same key.
	 */
	String amount;//返佣金额
	/**
	 * Holds the selected city's id and stays null until the selector callback sets it; in
	 * expressions the simple name City means this field, while in type positions it still means
	 * the imported City class.
	 */
	String City;
	String Address;
	 
	/**
	 * Filled in onCreate from the default display's metrics, before view injection.
	 */
	int screenWidth ;
	int screenHeight ;
	
	@ViewInject(R.id.accName)
	TextView accName;
	@ViewInject(R.id.tel)
	TextView tel;
	@ViewInject(R.id.text_identity_no)
	TextView textIdentityNo;
	@ViewInject(R.id.inviterAccName)
	TextView inviterAccName;
	@ViewInject(R.id.inviterTel)
	TextView inviterTel;
	@ViewInject(R.id.amount)
	TextView amounttv;
	
	@ViewInject(R.id.receivingCity)
	TextView receivingCity;
	@ViewInject(R.id.receivingAddress)
	EditText receivingAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_regcontractorganstep1);
		
		DisplayMetrics dm = new DisplayMetrics();
		//取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//窗口的宽度
		screenWidth = dm.widthPixels;
		//窗口高度
		screenHeight = dm.heightPixels;
		
		// Injection must come before initView, which writes to the injected TextViews.
		x.view().inject(this);
		initView();
	}
	
	@Override
	protected void initView() {
		super.initView();
		if(!isLoginAndLoadConfig()){
			finish();
			return;
		}
		//登录名
		accName.setText(getIntent().getStringExtra("accName"));
		//手机号
		tel.setText(getIntent().getStringExtra("tel"));
		//邀请人姓名
		inviterAccName.setText(getIntent().getStringExtra("inviterAccName"));
		//邀请人手机
		inviterTel.setText(getIntent().getStringExtra("inviterTel"));
		//邀请返佣金额
		amount = getIntent().getStringExtra("amount");
		// For example, an amount extra of "50" displays as "50元".
		amounttv.setText(amount+"元");
		
	}
	
	/**
     * 返回
     * @param view
     */
    @Event(value=R.id.btn_back)
    private void onBackButtonClick(View view){
        finish();
    }
    
	/**
	 * 修改商户名称
	 * @param view
	 */
	@Event(value=R.id.btn_changemmm)
	private void onChangeMerchantNameButtonClick(View view){
		putAsyncTask(new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				// getMerchantInfo is started from the background thread; its callback opens
				// ChangeMerchantNameActivity with request code 20 whatever the res flag is.
				UserUtils.getMerchantInfo(YSB_RegContractOrganStep1Activity.this, new UserUtils.GetMerchantInfoListener() {
					@Override
					public void finish(boolean res, MerchantInfo merchantInfo) {
						startActivityForResult(ChangeMerchantNameActivity.class , 20);
					}
				});
				return true ;
			}
		});
	}
    
    /**
     * 修改账户信息
     * @param view
     */
    @Event(value=R.id.btn_changeacc)
    private void onChangeAccNoButtonClick(View view){
    	putAsyncTask(new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				// Like the merchant-name button, but it opens ChangeAccountInfoActivity without
				// waiting for a result, again whatever the res flag is.
				UserUtils.getMerchantInfo(YSB_RegContractOrganStep1Activity.this, new UserUtils.GetMerchantInfoListener() {
					@Override
					public void finish(boolean res, MerchantInfo merchantInfo) {
						startActivity(ChangeAccountInfoActivity.class);
					}
				});
				return true ;
			}
		});
    }
    
    /**
     * 选择城市
     * @param view
     */
    @Event(value=R.id.rl_citySelect)
    private void onselectCityButtonClick(View view){
		CitySelectorActivity.show(this, new CitySelectorActivity.CitySelectedListener() {
			@Override
			public void selected(City city) {
				// The label shows "parent-name", for example "Guangdong-Shenzhen", while only the
				// city id is stored for the request.
				receivingCity.setText(city.getParentName()+"-"+city.getName());
				City =city.getId() ;
			}
		});
	}
 
    
    /**
     * 注册商户
     * @param view
     */
    @Event(value=R.id.btn_regMerchant)
    private void onRegMercButtonClick(View view){
    	// The city is checked before the address, so at most one toast appears;
    	// getText().toString() does not return null here, so the address check catches an empty
    	// field, but whitespace-only input passes.
    	Address = receivingAddress.getText().toString();
    	if(City==null || City.equals("")){
    		Toast.makeText(this, "请选择城市!", Toast.LENGTH_SHORT).show();
    	}else if(Address == null || Address.equals("")){
    		Toast.makeText(this, "请输入收货地址!", Toast.LENGTH_SHORT).show();
    	}else{
    		getregContractOrganStep2(City,Address);//开始注册
    	} 
    }
    
    
    /**
     * 开始注册商户
     */
    public void getregContractOrganStep2(final String receivingCity, final String receivingAddress){
    	// The dialog is shown on the UI thread before the task starts, and each outcome branch
    	// below hides it again.
    	DialogUtils.showProgressDialog(this,"正在请求服务器...");
		putAsyncTask(new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("cmd", "regContractOrganStep2");
				requestParams.put("merchantId", YSB_RegContractOrganStep1Activity.this.getApp().getUserInfo().getMerchantNo());
				requestParams.put("inviterMerchantId", "");
				requestParams.put("receivingCity", receivingCity);
				requestParams.put("receivingAddress", receivingAddress);
				try{
					// The city and address arrive as final parameters, so the background task
					// sends the values captured at click time.
					String result = HttpUtils.httpPost(App.instance.getRequestUrl().webinviteUrl(), requestParams);
					System.out.println("请求成为代理商确认接口:"+result);
					if(result!=null && !result.equals("")){
						JSONObject resJson = new JSONObject(result);
						boolean success = resJson.getBoolean("success");
						// message is read before the branch; if the key is missing, getString
						// throws and control goes to the catch block, which shows the generic
						// failure toast.
						final String message = resJson.getString("message");
						if(success){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtils.hideProgressDialog(YSB_RegContractOrganStep1Activity.this);
									// If no TradeProcess instance exists, only the dialog is
									// hidden and the screen stays open.
									TradeProcess process = TradeProcess.instance;
									if(process!=null){
										// Any running process is stopped before the agent fee
										// transaction starts on the same instance.
										process.stop();
										Bundle extra = new Bundle();
										extra.putString("amount", amount);
										// The amount shown on this screen is passed to
										// AgentFeeTrans in the extras Bundle.
										process.start(AgentFeeTrans.class, extra, true, new TransListener() {
											
											@Override
											public void onTransSucceed() {
												// On success the trade dialog is dismissed and this
												// screen closes; onTransFailed does nothing, so
												// after a failure the screen stays open and the user
												// can submit again.
												TradeProcessDialog.dismissDialog();
												//支付成功
												YSB_RegContractOrganStep1Activity.this.finish();
											}
											
											@Override
											public void onTransFailed() {
											}
										});
									}
								}
							});
						}else{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtils.hideProgressDialog(YSB_RegContractOrganStep1Activity.this);
									Toast.makeText(YSB_RegContractOrganStep1Activity.this, message, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}else{
						// An empty or null response hides the dialog without showing any message.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.hideProgressDialog(YSB_RegContractOrganStep1Activity.this);
							}
						});
					}
				}catch(Exception e){
					// On an exception the dialog is hidden and a short message is shown.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.hideProgressDialog(YSB_RegContractOrganStep1Activity.this);
							Toast.makeText(YSB_RegContractOrganStep1Activity.this, "请求服务器失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
				return true ;
			}
		});
    }
}
