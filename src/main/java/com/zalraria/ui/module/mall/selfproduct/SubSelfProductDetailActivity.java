/*
 * Shows one product from the shop and lets the user buy it with e-coins (e币). onCreate injects the
 * views and reads the product bean from the "object" extra. initView then fills in the name,
 * prices, discount and e-coin cost, and loads the product's web detail page. It also starts a
 * background fetch of banner images and asks UserUtils for the wallet. The wallet callback stores
 * the wallet, which the buy handler reads later, and sets up the buy button. The chosen quantity
 * and unit price go to ShopBuyerInfoActivity, and a successful result from that screen is passed
 * back to this screen's caller.
 */
package com.zalraria.ui.module.mall.selfproduct;

import android.annotation.SuppressLint;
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
import com.zalraria.oemtwo.R;
import com.zalraria.ui.ShopBuyerInfoActivity;
import com.zalraria.ui.WebBrowserActivity;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.mall.bean.SelfProductBean;
import com.zalraria.ui.view.SlideShowView;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.LogUtils;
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

public class SubSelfProductDetailActivity extends AppBaseActivity {
    @ViewInject(R.id.slide_banner)
    SlideShowView slideBanner;      //轮播
    @ViewInject(R.id.webview_detail)
    WebView webViewDetail;
    @ViewInject(R.id.btn_buy)
    Button btnBuy;
    @ViewInject(R.id.text_market_price)
    TextView textMarketPrice;
    @ViewInject(R.id.text_actual_price)
    TextView textActualPrice;
    @ViewInject(R.id.text_discount)
    TextView textDiscount;
    @ViewInject(R.id.text_goods_name)
    TextView goodsName;
    @ViewInject(R.id.layout_bonus_tip)
    LinearLayout layoutBonusTip;
    @ViewInject(R.id.text_bonus_tip)
    TextView textBonusTip;
    @ViewInject(R.id.textGoodsNum)
    TextView textGoodsNum;
    @ViewInject(R.id.img_goods_num_add)
    ImageView imgGoodsNumAdd;
    @ViewInject(R.id.img_goods_num_sub)
    ImageView imgGoodsNumSub;
    static final int APPLY_ORDER_REQUEST_CODE = 0x1001;  //购买页面请求码

    /**
     * Set once from the "object" extra in onCreate and read by every handler below; the log line
     * in onCreate dereferences it, so the extra must be present.
     */
    SelfProductBean mSelfProductBean;
    /**
     * Stays null until the getWalletInfo callback runs; until then a tap on the buy button does
     * nothing.
     */
    Wallet wallet = null;
    /**
     * Kept between 1 and the product's inventory by the add and subtract handlers, and sent to the
     * purchase screen as "goodsNum".
     */
    int goodsNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_self_product_detail);
        // Injection must happen before initView, which writes to the injected views.
        x.view().inject(this);
        mSelfProductBean = (SelfProductBean) getIntent().getSerializableExtra("object");
        LogUtils.d("onCreate "+mSelfProductBean.toString());
        initView();

    }



    @Override
    protected void initView() {
        // If this base-class check fails, the screen closes before any view or bean field is
        // touched.
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        goodsName.setText(mSelfProductBean.name);
        textActualPrice.setText("￥" + mSelfProductBean.actualPrice );
        textMarketPrice.setText("市价:￥" + mSelfProductBean.marketPrice);
        // OR-ing the flag keeps the paint's existing flags and adds a strike-through, so the
        // market price shows as crossed out.
        textMarketPrice.getPaint().setFlags(textMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The discount is shown on a ten-point scale: a ratio of 0.75 gives zhe = 7.5.
        float a = mSelfProductBean.actualPrice / mSelfProductBean.marketPrice;
        float zhe = a * 10;
        // The pattern shows one to two decimals, so 7.5 prints as "7.5", 8 as "8.0" and 6.6667 as
        // "6.67".
        DecimalFormat decimalForm = new DecimalFormat("#######0.0#");
        textDiscount.setText(decimalForm.format(zhe) + "折");
        // The bean's bonus string is parsed with 0 passed as the default; when the result is zero
        // or below, the e-coin tip row is hidden.
        int bonus = NumericUtils.parseInt(mSelfProductBean.bonus, 0);
        if (bonus > 0) {
            String strBonus = String.format("商品需要e币：%de币", bonus);
            textBonusTip.setText(strBonus);
        }else {
            layoutBonusTip.setVisibility(View.GONE);
        }
        String url = App.instance.getRequestUrl().shopUrl();
        // The detail page is served by the shop URL and selected by the goodsId query parameter.
        String url_web = url + "?cmd=getGoodsDetail&goodsId=" +  mSelfProductBean.id;
        webViewDetail.loadUrl(url_web);
        webViewDetail.getSettings().setBuiltInZoomControls(true);
        webViewDetail.getSettings().setSupportZoom(true);
        webViewDetail.setSaveEnabled(true);
       // The banner request runs off the main thread because HttpUtils.httpPost returns the reply
       // body directly. It asks for bannerType 1 for this goodsId. Any exception is swallowed, so
       // on failure the banner is left unchanged.
       new  Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String,String> req = new HashMap<String, String>();
                    req.put("cmd","getBannerList");
                    req.put("bannerType","1");
                    req.put("goodsId",mSelfProductBean.id);
                    String ret = HttpUtils.httpPost(App.instance.getRequestUrl().shopUrl(),req);
                    if (ret != null && !ret.equals("")){
                        JSONObject retJson = new JSONObject(ret);
                        if (retJson.getBoolean("success")){
                            JSONArray jsonData = retJson.getJSONArray("data");
                            final String[] imgUrls = new String[jsonData.length()];
                            for (int i=0;i<jsonData.length();i++){
                                imgUrls[i] = (String)jsonData.get(i);
                            }
                            if (imgUrls.length > 0){
                                // The image URLs are handed to the banner on the UI thread, and
                                // only when the list is not empty.
                                SubSelfProductDetailActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        slideBanner.setImageUrls(imgUrls);

                                    }
                                });
                            }
                        }
                    }
            }catch (Exception e){
                }
            }
        }).start();
        // Example: the product needs 50 e-coins and the wallet holds 30, so the button shows the
        // low-balance text and the disabled colour. It stays visible and clickable, and
        // onBuyButtonClick checks the balance again.
        UserUtils.getWalletInfo(this, new UserUtils.GetWalletListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void finish(boolean success, Wallet aWallet) {
                SubSelfProductDetailActivity.this.wallet = aWallet;
                if (success) {
                    int bonus = NumericUtils.parseInt(aWallet.getBonus(), 0);
                    if (NumericUtils.parseInt(mSelfProductBean.bonus, 0) > bonus) {
                        btnBuy.setText("钱包余额不足");
                        btnBuy.setBackgroundColor(SubSelfProductDetailActivity.this.getResources().getColor(R.color.common_button_disabled_bg_color));
                    }
                    btnBuy.setVisibility(View.VISIBLE);
                } else {
                    // If the wallet could not be fetched, the buy button is hidden, so no purchase
                    // can start from this screen.
                    btnBuy.setVisibility(View.GONE);
                    Toast.makeText(SubSelfProductDetailActivity.this, "获取钱包失败，请检查网络", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Event(R.id.img_back)
    private void onBackButtonClick(View view) {
        // Tells the caller that nothing was bought.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Event(R.id.img_bonus_help)
    private void onBonusHelpButtonClick(View view){
        // Opens the e-coin help page in the in-app browser, passing the app's organ id as a query
        // parameter.
        WebBrowserActivity.showWebActivity(this,"什么是e币"
                , App.instance.getRequestUrl().helpUrl()+"/detail/0013?organ_id="+getApp().getAppOrganId());
    }

    /**
     * 兑换点击事件
     * @param view
     */
    @Event(R.id.btn_buy)
    private void onBuyButtonClick(View view) {
        // The balance is checked again here because the wallet callback only relabels the button
        // and does not disable it.
        if (wallet != null) {
            int bonus = NumericUtils.parseInt(wallet.getBonus(), 0);
            if (NumericUtils.parseInt(mSelfProductBean.bonus, 0) > bonus) {
                DialogUtils.alertDialog("温馨提示", "钱包余额不足", DialogUtils.ICON_ERROR, SubSelfProductDetailActivity.this, null);
            } else {
                // The price sent is the unit actual price with two decimals (12.5 becomes
                // "12.50"); it is not multiplied by goodsNum.
                float fact = mSelfProductBean.actualPrice * 1.0F;
                DecimalFormat decimalFormat = new DecimalFormat("#######0.00");
                Intent intent = new Intent(this, ShopBuyerInfoActivity.class);
                intent.putExtra("goodsId", mSelfProductBean.id);
                intent.putExtra("goodsNum", goodsNum);
                intent.putExtra("price", decimalFormat.format(fact));
                this.startActivityForResult(intent, APPLY_ORDER_REQUEST_CODE);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful purchase closes this screen as well and returns RESULT_OK to its own
        // caller; any other result goes to the default handling.
        if (requestCode == APPLY_ORDER_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Event(R.id.img_goods_num_sub)
    private void onSubGoodsNumButtonClick(View view) {
        // The quantity does not go below 1, but the label is still refreshed.
        if (goodsNum > 1) {
            goodsNum -= 1;
        }
        textGoodsNum.setText("" + goodsNum);
    }

    @Event(R.id.img_goods_num_add)
    private void onAddGoodsNumButtonClick(View view) {
        // The inventory must be a numeric string, because Integer.parseInt throws on anything
        // else. Example: inventory "3" and goodsNum 3 shows the stock-limit toast, and the
        // quantity stays 3.
        int inven = Integer.parseInt(mSelfProductBean.inventory);
        if (goodsNum < inven) {
            goodsNum += 1;
        } else {
            Toast.makeText(SubSelfProductDetailActivity.this, "不能超过库存！", Toast.LENGTH_SHORT).show();
        }
        textGoodsNum.setText("" + goodsNum);
    }
}
