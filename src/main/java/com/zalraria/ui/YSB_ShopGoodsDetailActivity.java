/*
 * Shows a shop product passed in as a serializable "object" extra: name, actual and struck-through
 * market price, discount, and the e-coin requirement. initView also loads an HTML detail page into
 * a WebView, fetches banner image URLs on a plain thread, and requests the wallet through
 * UserUtils, whose callback stores the wallet for the buy check. Buying compares the wallet's
 * bonus with the product's bonus and then opens ShopBuyerInfoActivity with the id, quantity and
 * unit price; if that screen returns RESULT_OK, this one returns OK and closes. A stepper keeps
 * the quantity between 1 and the inventory.
 */
package com.zalraria.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.Wallet;
import com.zalraria.model.YSB_ShopGoods;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.view.SlideShowView;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.NumericUtils;
import com.zalraria.utils.UserUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("ResourceAsColor")
public class YSB_ShopGoodsDetailActivity extends AppBaseActivity{
	
	/**
	 * Request code for ShopBuyerInfoActivity; onActivityResult matches it to close this page after
	 * a successful order.
	 */
	static final int APPLY_ORDER_REQUEST_CODE = 0x1001 ;
	
	YSB_ShopGoods ysb_ShopGoods;
	@ViewInject(R.id.slide_banner)
	SlideShowView slideBanner;
	@ViewInject(R.id.webview_detail)
	WebView webViewDetail;
	@ViewInject(R.id.btn_buy)
	Button btnBuy;
	@ViewInject(R.id.text_actual_price)
	TextView textActualPrice;
	@ViewInject(R.id.text_goods_name)
	TextView goodsName;
	@ViewInject(R.id.text_market_price)
	TextView textMarketPrice ;
	@ViewInject(R.id.text_discount)
	TextView textDiscount;
	
	@ViewInject(R.id.text_bonus_tip)
	TextView textBonusTip;
	
	@ViewInject(R.id.img_goods_num_add)
	ImageView imgGoodsNumAdd;
	@ViewInject(R.id.img_goods_num_sub)
	ImageView imgGoodsNumSub;
	//购买的数量
	@ViewInject(R.id.textGoodsNum)
	TextView textGoodsNum;
	
	@ViewInject(R.id.layout_bonus_tip)
	LinearLayout layoutBonusTip;
	
	@Event(value=R.id.btn_buy)
	private void onBuyButtonClick(View view){
		// Tapping buy does nothing until the wallet callback has stored a non-null wallet.
		if(wallet!=null){
			// parseInt with default 0 counts a missing or non-numeric bonus as 0 on either side.
			int mBonus = NumericUtils.parseInt(wallet.getBonus() , 0);
			int price = NumericUtils.parseInt(ysb_ShopGoods.getBonus() , 0);
			//判断钱包余额是否不足
			if(price > mBonus){
				DialogUtils.alertDialog("温馨提示", "钱包余额不足", DialogUtils.ICON_ERROR, this, null);
			}else{
				float real_pirce=ysb_ShopGoods.getActualPrice()*1.0f;
				// The unit price is formatted with two decimals, for example 99.5 becomes "99.50";
				// the quantity is sent separately as goodsNum.
				DecimalFormat df = new DecimalFormat("#######0.00");
				Intent intent = new Intent(this, ShopBuyerInfoActivity.class);
				intent.putExtra("goodsId", ysb_ShopGoods.getId());
				intent.putExtra("goodsNum", goodsNum);
				intent.putExtra("price", df.format(real_pirce));
				startActivityForResult(intent, APPLY_ORDER_REQUEST_CODE);
			}
		}
	}
	
	@Event(value=R.id.btn_back)
	private void onBackButtonClick(View view){
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	@Event(value=R.id.img_goods_num_add)
	private void onAddGoodsNumButtonClick(View view){
		// Inventory is parsed on every tap; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		int inventory = Integer.parseInt(ysb_ShopGoods.getInventory());
		// With inventory 3, taps move the count 1, 2, 3; a further tap shows the toast and the
		// count stays at 3.
		if(goodsNum<inventory){
			goodsNum++;
		}else{
			Toast.makeText(this, "不能超过库存！", Toast.LENGTH_SHORT).show();
		}
		textGoodsNum.setText(goodsNum+"");
	}
	
	@Event(value=R.id.img_goods_num_sub)
	private void onSubGoodsNumButtonClick(View view){
		// The count never goes below 1.
		if(goodsNum>1){
			goodsNum--;
		}
		textGoodsNum.setText(goodsNum+"");
	}
	
	@Event(value=R.id.btn_bonus_help)
	private void onBonusHelpButtonClick(View view){
		// The help page is built from helpUrl, a fixed detail path and the app's organ id.
		String url = App.instance.getRequestUrl().helpUrl()+"/detail/0013?organ_id="+getApp().getAppOrganId();
		WebBrowserActivity.showWebActivity(this, "什么是e币", url);
	}
	
	/**
	 * wallet is set by the wallet callback in initView; goodsNum starts at 1 and is changed only
	 * by the stepper.
	 */
	Wallet wallet = null ;
	int goodsNum=1;
	@Override
	protected void initView() {
		super.initView();
		if(!isLoginAndLoadConfig()){
			finish();
			return;
		}
		
		goodsName.setText(ysb_ShopGoods.getName());
		
		textActualPrice.setText("￥"+ysb_ShopGoods.getActualPrice());
		
		textMarketPrice.setText("市价:￥"+ysb_ShopGoods.getMarketPrice());
		// OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags while striking through
		// the market price.
		textMarketPrice.getPaint().setFlags(textMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		// The discount is shown on the 折 scale as actual over market price times ten; the pattern
		// always prints one decimal and adds a second only when it is not zero.
		float discount = ysb_ShopGoods.getActualPrice()/ysb_ShopGoods.getMarketPrice()*10;
		DecimalFormat df = new DecimalFormat("#######0.0#");
		String dis = df.format(discount);
		textDiscount.setText(dis+"折");
		
		int bonus = NumericUtils.parseInt(ysb_ShopGoods.getBonus() , 0);
		// With no positive e-coin requirement, the tip row is hidden entirely.
		if(bonus>0){
			String s = String.format("商品需要e币：%de币", bonus);
			textBonusTip.setText(s);
		}else{
			layoutBonusTip.setVisibility(View.GONE);
		}
		
		String goodUrl = App.instance.getRequestUrl().shopUrl() ;
		// The detail page is loaded from shopUrl with the command and goods id in the query
		// string.
		String url=goodUrl+"?cmd=getGoodsDetail&goodsId="+ysb_ShopGoods.getId();
		webViewDetail.loadUrl(url);
		webViewDetail.getSettings().setBuiltInZoomControls(true);
		webViewDetail.getSettings().setSupportZoom(true);
		webViewDetail.setSaveEnabled(true);
		
		// The banner request runs on its own thread; any exception is ignored, and the banner is
		// left untouched.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					Map<String, String> params = new HashMap<String, String>();
					params.put("cmd", "getBannerList");
					params.put("bannerType", "1");
					params.put("goodsId", ysb_ShopGoods.getId());
					String httpResult = HttpUtils.httpPost(App.instance.getRequestUrl().shopUrl(),params);
					if(httpResult!=null && !httpResult.equals("")){
						JSONObject resJson = new JSONObject(httpResult);
						boolean success = resJson.getBoolean("success");
						if(success){
							JSONArray jsonArray = resJson.getJSONArray("data");
							final String[] imageUrls = new String[jsonArray.length()];
							for(int i=0;i<jsonArray.length();i++){
								// Each array element is cast to String; a non-string element
								// throws, and the catch block leaves the banner unchanged.
								imageUrls[i]= (String)jsonArray.get(i);
							}
							// An empty list leaves the banner alone rather than passing it zero
							// URLs.
							if(imageUrls.length>0){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										slideBanner.setImageUrls(imageUrls);
									}
								});
							}
						}
					}
				}catch (Exception e) {
					
				}
			}
		}).start();
		
		UserUtils.getWalletInfo(this, new UserUtils.GetWalletListener() {
			@Override
			public void finish(boolean res, Wallet wallet) {
				// The wallet is stored before res is checked, so the buy handler sees whatever the
				// callback passed, even after a failure.
				YSB_ShopGoodsDetailActivity.this.wallet = wallet;
				if(res){
					int bonus = NumericUtils.parseInt(wallet.getBonus() ,0);
					if(NumericUtils.parseInt(ysb_ShopGoods.getBonus() , 0)>bonus){
						// An insufficient balance only relabels and recolours the button; it stays
						// clickable, and onBuyButtonClick repeats the check and shows the alert.
						btnBuy.setText("钱包余额不足");
						btnBuy.setBackgroundResource(R.color.common_button_disabled_bg_color);
					}
					btnBuy.setVisibility(View.VISIBLE);
				}else{
					btnBuy.setVisibility(View.GONE);
					Toast.makeText(YSB_ShopGoodsDetailActivity.this, "获取钱包失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == APPLY_ORDER_REQUEST_CODE && resultCode == Activity.RESULT_OK){//如果成功购买商品，则关闭此页面
			setResult(Activity.RESULT_OK);
			finish();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_shop_goods_detail);
		 x.view().inject(this);
		 // The product must be read before initView, which dereferences it for every label and
		 // request.
		 ysb_ShopGoods = (YSB_ShopGoods)getIntent().getSerializableExtra("object");
		 initView();
	}
}
