/*
 * Collects the merchant's settlement debit card (card number, bank, bank city, branch and a card
 * photo) and writes it into the MerchantInfo record shared through App. onCreate loads that record
 * and the bank list from the local database before initView clears any earlier bank fields. The
 * card can be filled in by the onBankCardDetected callback or by a manually picked photo. Bank,
 * city and branch come from a list dialog, CitySelectorActivity and SelectBranchBankActivity, and
 * choosing a bank or a city resets the branch. btnnextClick validates everything, copies the
 * scanned ID holder's name and number into the record, then either verifies the card on the server
 * or asks the user to confirm before opening CreditCardActivity.
 */
package com.zalraria.ui.module.authen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.db.DBHelper;
import com.zalraria.db.model.Bank;
import com.zalraria.db.model.City;
import com.zalraria.model.MerchantInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.BasePhotoActivity;
import com.zalraria.ui.module.authen.select.CitySelectorActivity;
import com.zalraria.ui.module.authen.select.SelectBranchBankActivity;
import com.zalraria.utils.AppUtils;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.PatternUtils;
import com.zalraria.utils.PictureUtils;

import exocr.bankcard.c;
import exocr.bankcard.g;
import exocr.bankcard.i;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class DebitCardActivity extends BasePhotoActivity implements g{
	/**
	 * Request code passed to requestPermissions by CheckPermission, so the permission result comes
	 * back tagged with 1001.
	 */
	public static final int ACCESS_FINE_LOCATION=1001;
	/**
	 * Request code for SelectBranchBankActivity; onActivityResult reads the "name" and "code"
	 * extras only when this code comes back with RESULT_OK.
	 */
	private static final int REQUEST_BANK_BARNCH = 0x66;
	private static final int REQUEST_PHONE_SELECT = 0x67;

	/**
	 * Set only by selectedPicPath. When true, btnnextClick requires a saved photo path instead of
	 * a recognized card type.
	 */
	boolean isSelectPhoto=false;
	
	private LinearLayout layoutSearch;
	private LinearLayout invitermerchantlayout;
	private Button mSearchBranchImageButton;
	
	private TextView mBankCityTextView;
	private TextView mBankTextView;
	private TextView mBranchEditText;

	/**
	 * The same instance is stored in App, so every change made here is visible to the other
	 * binding screens.
	 */
	private MerchantInfo merchantInfo;
	
	@ViewInject(R.id.resetPhotoBn)
	Button resetPhotoBn;
	@ViewInject(R.id.stdCardBank)
	ImageButton stdCardBank;
	
	@ViewInject(R.id.et_card_no)	EditText et_id_noText;
	@ViewInject(R.id.tv_bank_name)	TextView tv_bank_nameText;
	String strCardType;//借记卡  or 信用卡
	
	@Event(value=R.id.tv_back)
    private void onButtonClick(View view){

		et_id_noText.requestFocus();
		
    }
	
	
	
	/**
	 * Shared by the back icon, bank name, bank city, branch field and branch search button, which
	 * initView wires up.
	 */
	private View.OnClickListener mlistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
			case R.id.icon_back:
				
				finish();
				break;
			case R.id.tv_bank_name:
				showBankDialog();
				break;
			case R.id.tv_bank_city:
				com.zalraria.ui.module.authen.select.CitySelectorActivity.show(DebitCardActivity.this,
						new CitySelectorActivity.CitySelectedListener() {

					@Override
					public void selected(City city) {
						
							mBankCityTextView.setText(city.getParentName()+"-"+city.getName());
							merchantInfo.bankCity = city.getName();
							merchantInfo.bankCityCode=city.getId();
							merchantInfo.bankProvince=city.getParentName();
							merchantInfo.bankProvinceCode=city.getParentId();
							mBranchEditText.setText("");
							merchantInfo.bankBranch="";
							merchantInfo.bankBranchCode="";
						
					}
				});
				
				break;
			case R.id.et_branch:
			case R.id.icon_search_branch:
				startSelectBankActivity();
				break;
			}
			
		}
	};
	private List<Bank> mBankList;

	/**
	 * Requests location permission only if it is not already granted; a granted permission leads
	 * to no request.
	 */
	public void CheckPermission() {
		if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION);
		}

	}
	@Override
	public void onCameraDenied() {
	}


	public void IDCardClickOne(View view){
		c.a().f(false);
		c.a().c(false);
		c.a().a(this, this);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: card capture,
	 * account number, city, then branch. For example "6222 0212 3456 7890" becomes the
	 * 16-character "6222021234567890", which passes the length check of at least 15.
	 */
	public void btnnextClick(View v) {
		String accountno = et_id_noText.getText().toString()
				.replace(" ", "").trim();
		if(!isSelectPhoto) {
			if (TextUtils.isEmpty(strCardType)) {
				Toast.makeText(this, "请进行结算卡扫描", Toast.LENGTH_SHORT).show();
				return;
			}
		}else{
			if (TextUtils.isEmpty(merchantInfo.bankCardPicPath)) {
				Toast.makeText(this, "请进行结算卡扫描", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (TextUtils.isEmpty(accountno)||accountno.length()<15) {
			Toast.makeText(this, "请输入正确的收款账号", Toast.LENGTH_SHORT).show();
			et_id_noText.requestFocus();
			return;
		}
		if (!PatternUtils.CardNoMatcher(accountno)) {
			Toast.makeText(this, "请输入正确的收款账号", Toast.LENGTH_SHORT).show();
			et_id_noText.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(merchantInfo.bankCityCode)) {
			Toast.makeText(this, "请选择银行所属省份", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(merchantInfo.bankBranchCode)) {
			Toast.makeText(this, "请选择所属支行", Toast.LENGTH_SHORT).show();
			return;
		}
		// Account name and ID number come from the scanned ID card kept in App, not from anything
		// typed on this screen.
		merchantInfo.accNo=accountno;
		merchantInfo.accName=App.instance.getScanIDInfo().getName();
		merchantInfo.IdNo =App.instance.getScanIDInfo().getCardnum();
		merchantInfo.userName = App.instance.getScanIDInfo().getName();
		// A number that fails the Luhn test goes straight to the confirmation dialog. One that
		// passes is checked on the server with card type "1".
		if (!AppUtils.luhnTest(accountno)) {
			gotoNextStep(merchantInfo.accNo);
		} else {
			verifyBankCard(merchantInfo.accName, merchantInfo.IdNo, merchantInfo.accNo, "1");
			
		}
		return;
		}
	

	/**
	 * Lets the user go on despite a failed card check: choice 1 opens CreditCardActivity, and any
	 * other choice returns focus to the card number field.
	 */
	public void gotoNextStep(String accountno){
		DialogUtils.confirmCardDialog("确认卡号", "您的银行卡号：\n"
				+ accountno
				+ "\n验证有误，是否继续提交", this, new DialogUtils.DialogListener() {

					@Override
					public void onClick(int arg1) {
						if (arg1 == 1) { 
							startActivity(CreditCardActivity.class);
						} else {
							et_id_noText.requestFocus();
						}
					}
				});
	}
	

	
	@Override
	protected void initView() {
		super.initView();
		// Leaves the screen at once when isLoginAndLoadConfig returns false, so none of the views
		// below are wired.
		if(!isLoginAndLoadConfig()){
			finish();
			return;
		}
		findViewById(R.id.icon_back).setOnClickListener(mlistener);
		mBankTextView=(TextView) findViewById(R.id.tv_bank_name);
		mBankCityTextView=(TextView) findViewById(R.id.tv_bank_city);
		mBranchEditText=(TextView) findViewById(R.id.et_branch);
		mSearchBranchImageButton=(Button) findViewById(R.id.icon_search_branch);
		layoutSearch=(LinearLayout) findViewById(R.id.layout_search);
		// Clears bank, city, branch, account number and card photo from the shared record, so
		// earlier choices cannot carry over. Fields unrelated to the bank are kept.
		if (merchantInfo!=null) {
			merchantInfo.bankCity = null;
			merchantInfo.bankCityCode = null;
			merchantInfo.bankProvince = null;
			merchantInfo.bankProvinceCode = null;
			merchantInfo.bankName = null;
			merchantInfo.bankCode = null;
			merchantInfo.bankProvince = null;
			merchantInfo.bankBranch = null;
			merchantInfo.bankBranchCode = null;
			merchantInfo.accNo =null;
			merchantInfo.bankCardPicPath=null;

		}
		mBankCityTextView.setOnClickListener(mlistener);
		mBankTextView.setOnClickListener(mlistener);
		mBranchEditText.setOnClickListener(mlistener);
		mSearchBranchImageButton.setOnClickListener(mlistener);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result for REQUEST_PHONE_SELECT is passed on to this activity's caller, and this
		// screen closes.
		if (requestCode == REQUEST_PHONE_SELECT) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_BANK_BARNCH:
				if (data!=null) {
					// The branch name is trimmed before it is shown and before both extras are
					// stored.
					mBranchEditText.setText(data.getStringExtra("name").trim());
					merchantInfo.bankBranch = data.getStringExtra("name").trim();
					merchantInfo.bankBranchCode = data.getStringExtra("code").trim();
				}

				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_bind_merchant_info_bank_new);
		x.view().inject(this);
		// Registers this screen with App among the binding activities.
		App.instance.addBindmerchantActivity(this);
		merchantInfo=getApp().getMerchantInfo();
		if (merchantInfo==null) {
			merchantInfo=new MerchantInfo();
		}
		getApp().setMerchantInfo(merchantInfo);
		// Must run before initView, because showBankDialog and getbankName iterate mBankList.
		initCityData();
		initView();
	}


	
	
	
	/**
	 * If the database read throws, the error is only printed and mBankList stays null.
	 */
	private void  initCityData(){
		try {
			DBHelper dbHelper = App.instance.getDbHelper();
			mBankList = dbHelper.getBankList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Sets the bank name from the entry whose code matches, then fills province and city from the
	 * database when the city id is found. An unknown city id leaves those fields unchanged.
	 */
	private void getBankInfo(String bankcode,String cityID){
		DBHelper dbHelper = App.instance.getDbHelper();
		for (Bank bank : mBankList) {
			if (bank.getCode().equals(bankcode)) {
				
				merchantInfo.bankName = bank.getName();
				
			}
		}
		City city=dbHelper.getCityById(cityID);
		if (city!=null) {
			merchantInfo.bankProvince=city.getParentName();
			merchantInfo.bankProvinceCode=city.getParentId();

			merchantInfo.bankCity=city.getName();
			merchantInfo.bankCityCode=city.getId();
		}
	}

	/**
	 * Returns the name of the first bank whose code equals code, storing its name and code and
	 * clearing the branch. With no match it returns "" and changes nothing.
	 */
	private String getbankName(String code) {
		String name="";
		for (Bank bank : mBankList) {
			if (code.equals(bank.getCode())) {
				name=bank.getName();
				merchantInfo.bankName = bank.getName();
				merchantInfo.bankCode = bank.getCode();
				mBranchEditText.setText("");
				merchantInfo.bankBranch = "";
				merchantInfo.bankBranchCode = "";
				break;
			}
		}

		return name;
	}

	
	private void showBankDialog() {
		
		String[] arrays = new String[mBankList.size()+1];
		
		for (int i = 0; i < mBankList.size(); i++) {
			// Dialog row i maps to mBankList index i, which mBankItemClickListener relies on.
			arrays[i] = mBankList.get(i).getName();
		}
		
		DialogUtils.showTextItemSelectDialog(this, "请选择开户银行", arrays, mBankItemClickListener);
	}
	
	private AdapterView.OnItemClickListener mBankItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int id, long arg3) {
			// The position passed in is used directly as the index into mBankList.
			Bank bank= mBankList.get(id);
			mBankTextView.setText(bank.getName());
			merchantInfo.bankName =bank.getName();
			merchantInfo.bankCode =bank.getCode();
			mBranchEditText.setText("");
			merchantInfo.bankBranch ="";
			merchantInfo.bankBranchCode ="";
		}
	};
	
	/**
	 * A bank and a city must both be chosen first, since the branch search is keyed by bank code
	 * and city code. The current branch text is passed along as well.
	 */
	private void startSelectBankActivity() {
		String mbranch=mBranchEditText.getText().toString();
		if (merchantInfo.bankCode==null) {
			Toast.makeText(this, "请选择开户银行", Toast.LENGTH_SHORT).show();
			return;
		}else if(	merchantInfo.bankCityCode==null){
			Toast.makeText(this, "请选择银行所属城市", Toast.LENGTH_SHORT).show();
			return;
		}
		SelectBranchBankActivity.actionStartForResult(this, merchantInfo.bankCode,merchantInfo.bankCityCode,
				mbranch,REQUEST_BANK_BARNCH);
	}


	/**
	 * Posts cmd verifyCreditCard with the account number, holder name, ID number and card type. A
	 * JSON reply with success true opens CreditCardActivity. Success false shows the gotoNextStep
	 * dialog on the UI thread. An empty reply or an exception only hides the progress dialog and
	 * returns false, leaving the user on this screen.
	 */
	private void verifyBankCard(final String acctName,final String identityId,final String creditCardNo,final String cardType) {

		try {
			DialogUtils.showProgressDialog(this, "正在认证银行卡信息...");
		} catch (Exception e) {
		}
		putAsyncTask(new AsyncTask<String, String,Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("cmd", "verifyCreditCard");
				data.put("acctNo", creditCardNo);
				data.put("acctName", acctName);
				data.put("identityId", identityId);
				data.put("cardType", cardType);
				try {
					String response = HttpUtils.httpPost(
							App.instance.getRequestUrl().quickpayUrl(), data);
					DialogUtils.hideProgressDialog(DebitCardActivity.this);
					if (response != null && !response.equals("")) {
						JSONObject jsonObject = new JSONObject(response);
						boolean success = jsonObject.getBoolean("success");
						jsonObject.getString("message");
        				   if(success){
        					   runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
			   							   try {
			   								   new Thread ( new Runnable() {
													
													@Override
													public void run() {
														startActivity(CreditCardActivity.class);
														
													}
												}).start();
											} catch (Exception e) {
												e.printStackTrace();
												runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
													}
												});
											}
							}
						
        					   });
        					   return true;
        				   }else{
                               runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									gotoNextStep(merchantInfo.accNo);
									
								}
							});
        				   }
					}
				} catch (Exception e) {
					DialogUtils.hideProgressDialog(DebitCardActivity.this);
				}
				return false;
			}

		});
	}

	@Override
	public void onBankCardDetected(boolean bDetected) {
		// The reset-photo button is shown whether or not detection succeeded.
		resetPhotoBn.setVisibility(View.VISIBLE);

		if(bDetected)
		{
			i cardinfo = c.a().r();
			String cardtype=cardinfo.j;
			// Only the value equal to 借记卡 ("debit card") is accepted. Any other value shows a
			// toast and leaves the stored card data unchanged.
			if(!cardtype.equals("借记卡")){
				Toast.makeText(DebitCardActivity.this, "该卡不能作为收款卡", Toast.LENGTH_SHORT).show();
			}else{

				strCardType=cardinfo.j;
				et_id_noText.setText(cardinfo.h);
				String bankname=cardinfo.g;
				// the bank code is the three characters following the first "("
				String cardcode=bankname.substring(bankname.indexOf("(")+1,bankname.indexOf("(")+4);
				// Looking up the code also sets the bank code in the record and clears the branch,
				// as a manual bank choice does.
				tv_bank_nameText.setText(getbankName(cardcode));

				stdCardBank.setImageBitmap(cardinfo.f);

				Bitmap cardPic = cardinfo.f;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				cardPic.compress(Bitmap.CompressFormat.PNG, 100, baos);

				// The stored path is what btnnextClick and the rest of the binding flow use as the
				// card photo.
				String bankCardPicPath=PictureUtils.saveBitmap(cardPic);

				merchantInfo.bankCardPicPath=bankCardPicPath;
			}

		}
	}

	public void resetPhoto(View view){
		// Hands stdCardBank to the base class photo picker; selectedPicPath receives the chosen
		// path.
		getPhoto(stdCardBank);
	}

	@Override
	public void selectedPicPath(ImageButton ib, String picPath) {
		switch (ib.getId()){
			case R.id.stdCardBank:
				// Only the stdCardBank button updates the record; other buttons are ignored.
				merchantInfo.bankCardPicPath =picPath;
				isSelectPhoto=true;
				break;
		}


	}
}
