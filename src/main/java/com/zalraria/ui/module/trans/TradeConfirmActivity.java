/*
 * Confirms a payment before it starts: shows the amount, shows a fixed rate for two POS pay types,
 * and pins the device location on a Baidu map. initView reads payType and amount, keeps OK
 * disabled and starts BaiduLocationService; a received location is stored on the App, posted to
 * locHander to draw the marker, and confirm() enables OK. The OK button needs a stored location
 * with an address and non-zero coordinates before it opens ElectronicSignatureActivity. When that
 * screen returns with any result code except 100, startTradeProcess picks the trade by pay type: a
 * TradeProcess transaction, another activity, or a WeiXinPayActivity helper.
 */
package com.zalraria.ui.module.trans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalraria.model.PayType;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.ConsumeTrans;
import com.zalraria.trans.QuickPayTrans;
import com.zalraria.trans.TaskTrans;
import com.zalraria.trans.TradeProcess;
import com.zalraria.trans.TransListener;
import com.zalraria.ui.BaiduLocationService;
import com.zalraria.ui.OnlinePayStep1Activity;
import com.zalraria.ui.WeiXinPayActivity;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.LogUtils;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TradeConfirmActivity extends AppBaseActivity {

    /**
     * Exposed to callers; inside this class the extras are read under the keys "payType" and
     * "amount".
     */
    public static final int REQUEST_CODE_TRADE_CONFIRM = 4098;
    public static final String KEY_PAY_TYPE = "mPayType";

    @ViewInject(R.id.view_map)
    private MapView mapView;
    @ViewInject(R.id.text_amount)
    private TextView textAmount;
    @ViewInject(R.id.text_rate)
    private TextView textRate;
    @ViewInject(R.id.text_tip)
    private TextView textTip;
    @ViewInject(R.id.text_group_tip)
    private TextView textGroupTip;
    @ViewInject(R.id.btn_ok)
    private Button btnOk;
    @ViewInject(R.id.btn_cancel)
    private Button btnCancel;
    @ViewInject(R.id.layout_group_tip)
    private LinearLayout layoutGroupTip;
    @ViewInject(R.id.layout_rate)
    private LinearLayout layoutRate;
    @ViewInject(R.id.view_rate_line)
    private View viewRateLine;

    /**
     * Defaults to 0 when the extra is missing and is only ever compared with PayType int values.
     */
    private int mPayType;
    private String mAmount;

    private BaiduMap mBaiduMap;
    private BaiduLocationService baiduLocationService;

    /**
     * Starts this screen with the two extras that initValues reads back.
     */
    public static void actionStart(Context context, int payType, String amount) {
        Intent intent = new Intent(context, TradeConfirmActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("amount", amount);
        context.startActivity(intent);
    }

    /**
     * Runs on the UI thread so it can be called from the location callback whatever thread
     * delivers it. Within this class it is the only place that enables OK.
     */
    private void confirm() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                textGroupTip.setVisibility(View.GONE);
                layoutGroupTip.setVisibility(View.GONE);
                btnOk.setText("继续交易");
                btnOk.setEnabled(true);
            }
        });
    }

    /**
     * Only delegates to confirm.
     */
    private void getLastTransDetail() {
        confirm();
    }

    /**
     * Created with no Looper during construction, so it binds to the main thread and draws map
     * items there.
     */
    @SuppressLint("HandlerLeak")
    private Handler locHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Bundle arg = msg.getData();
                // Reads the location posted by the listener under "loc"; a null location draws
                // nothing and the map stays hidden.
                BDLocation bd = (BDLocation) arg.getParcelable("loc");
                if (bd != null) {
                    LatLng position = new LatLng(bd.getLatitude(), bd.getLongitude());
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(position));
                    Button button = new Button(getApplicationContext());
                    // The address comes from the location stored on the App, not from the message,
                    // with a suffix appended.
                    String addr = getApp().getLocation().getAddrStr() + "附近";
                    button.setTextSize(14.0f);
                    button.setPadding(5, 5, 5, 5);
                    button.setTextColor(Color.BLACK);
                    button.setText(Html.fromHtml(
                            "<font color='red'><b>交易地点被锁定，请确保交易安全</b></font>"
                                    + "<br/>" + "<font color='black'>" + addr
                                    + "</font>"));

                    // The styled button becomes an info window anchored at the position, and a
                    // marker icon is added at the same point.
                    button.setBackgroundResource(R.drawable.bg_card_bottom_right_selector2);
                    InfoWindow mInfoWindow = new InfoWindow(button,
                            position, -47);
                    mBaiduMap.showInfoWindow(mInfoWindow);

                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_gcoding);
                    MarkerOptions option = new MarkerOptions().position(position)
                            .icon(bitmap);
                    mBaiduMap.addOverlay(option);
                    // Revealed only now; initMapView hid the map until a position could be drawn.
                    mapView.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {

            }
        }

    };

    private void initMapView() {
        // Hides the second child of the map view when it is an image or zoom control, along with
        // the zoom and scale controls.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);

        mapView.setVisibility(View.INVISIBLE);

        mBaiduMap = mapView.getMap();
        // With all gestures off and zoom fixed at 16, the map is a static view around the device.
        mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

        // On each received location the listener stores it on the App, posts it to locHander,
        // enables OK through getLastTransDetail, then calls onDestroy on the service.
        baiduLocationService = new BaiduLocationService(this,
                new BaiduLocationService.GetLocationListener() {

                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        getApp().setLocation(location);
                        Message locMessage = locHander.obtainMessage();
                        Bundle locBundle = new Bundle();
                        // Puts the value just stored on the App, so the handler and later checks
                        // see the same location.
                        locBundle.putParcelable("loc", getApp().getLocation());
                        locMessage.setData(locBundle);
                        locHander.sendMessage(locMessage);
                        getLastTransDetail();
                        baiduLocationService.onDestroy();
                    }
                });

    }

    private void initValues() {
        Intent intent = getIntent();
        // A missing amount stays null and initView then shows the text "null元".
        mPayType = intent.getIntExtra("payType", 0);
        mAmount = intent.getStringExtra("amount");
    }

    /**
     * Cancel and the back button both return RESULT_CANCELED and close.
     */
    @Event({R.id.btn_cancel, 2131296344})
    private void onBackButtonClick(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Event({R.id.btn_ok})
    private void onOkButtonClick(View v) {
        // Needs a stored location with an address and both coordinates non-zero; a fix at exactly
        // 0 on either axis counts as missing and shows the toast.
        if (getApp().getLocation() != null && getApp().getLocation().getAddrStr() != null && getApp().getLocation().getLongitude() != 0 && getApp().getLocation().getLatitude() != 0) {
            // The signature screen's result arrives in onActivityResult, which decides whether the
            // trade starts.
            startActivityForResult(ElectronicSignatureActivity.class, 0);
        } else {
            Toast.makeText(this, "当前获取不到经纬度信息，请确保网络是否正常", Toast.LENGTH_LONG).show();
        }


    }

    private void startTradeProcess() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // POS, POS078 and POS125 close this screen and start ConsumeTrans; POS078 passes
                // rate "0.78", POS125 passes "1.25" and plain POS passes no rate. The start
                // happens only when TradeProcess.instance is set.
                if (mPayType == PayType.POS.getIntValue() || mPayType == PayType.POS078.getIntValue() || mPayType == PayType.POS125.getIntValue()) {
                    finish();
                    Bundle extras = new Bundle();
                    extras.putString("amount", mAmount);
                    if (mPayType == PayType.POS078.getIntValue()) {
                        extras.putString("rate", "0.78");
                    } else if (mPayType == PayType.POS125.getIntValue()) {
                        extras.putString("rate", "1.25");
                    }
                    TradeProcess process = TradeProcess.instance;
                    if (process != null) {
                        process.start(ConsumeTrans.class, extras, true, new TransListener() {

                            @Override
                            public void onTransSucceed() {
                            }

                            @Override
                            public void onTransFailed() {
                            }
                        });
                    }
                } else if (mPayType == PayType.ONLINE.getIntValue()) {
                    // Online payment passes the amount under "AMOUNT" to the next screen and
                    // closes this one.
                    Intent intent = new Intent(TradeConfirmActivity.this, OnlinePayStep1Activity.class);
                    intent.putExtra("AMOUNT", mAmount);
                    startActivity(intent);
                    finish();
                } else if (mPayType == PayType.WEIXIN.getIntValue()) {
                    // WeChat and Alipay stay on this screen until the helper answers; success
                    // opens WeiXinPayActivity with the pay type and amount, failure toasts the
                    // message. Results are moved to the UI thread because the callback thread is
                    // not fixed.
                    WeiXinPayActivity.weixinPay(TradeConfirmActivity.this, mAmount, new WeiXinPayActivity.WeiXinPayResultListener() {
                        @Override
                        public void payResult(boolean flag, String msg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (flag) {
                                        Intent intent = new Intent(TradeConfirmActivity.this, WeiXinPayActivity.class);
                                        intent.putExtra(WeiXinPayActivity.KEY_PAY_TYPE, mPayType);
                                        intent.putExtra("AMOUNT", mAmount);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(TradeConfirmActivity.this, msg, Toast.LENGTH_LONG).show();
                                    }

                                }
                            });

                        }
                    });
                } else if (mPayType == PayType.ALIPAY.getIntValue()) {
                    // Same flow as the WeChat branch through the alipayPay helper.
                    WeiXinPayActivity.alipayPay(TradeConfirmActivity.this, mAmount, new WeiXinPayActivity.WeiXinPayResultListener() {
                        @Override
                        public void payResult(boolean flag, String msg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (flag) {
                                        Intent intent = new Intent(TradeConfirmActivity.this, WeiXinPayActivity.class);
                                        intent.putExtra(WeiXinPayActivity.KEY_PAY_TYPE, mPayType);
                                        intent.putExtra("AMOUNT", mAmount);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(TradeConfirmActivity.this, msg, Toast.LENGTH_LONG).show();
                                    }

                                }
                            });

                        }
                    });
                } else if (mPayType == PayType.QUICKPAY.getIntValue()) {
                    // Quick pay closes this screen, then on success or failure sets a dialog
                    // listener that reports RESULT_OK or RESULT_CANCELED and finishes when the
                    // dialog is clicked.
                    finish();
                    TradeProcess process = TradeProcess.instance;
                    if (process != null) {
                        Bundle extras = new Bundle();
                        extras.putString("amount", mAmount);
                        process.start(QuickPayTrans.class, extras, true, new TransListener() {

                            @Override
                            public void onTransSucceed() {
                                TradeProcessDialog.getInstance()
                                        .setDialogListener(new DialogUtils.DialogListener() {

                                            @Override
                                            public void onClick(int index) {
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            }
                                        });
                            }

                            @Override
                            public void onTransFailed() {
                                TradeProcessDialog.getInstance()
                                        .setDialogListener(new DialogUtils.DialogListener() {

                                            @Override
                                            public void onClick(int index) {
                                                setResult(Activity.RESULT_CANCELED);
                                                finish();
                                            }
                                        });
                            }
                        });
                    }
                } else if (mPayType == PayType.MISSION.getIntValue() || mPayType == PayType.VIP_UPGRADE.getIntValue()) {
                    finish();
                    TradeProcess process = TradeProcess.instance;
                    if (process != null) {
                        // Stops any running transaction before starting TaskTrans, and passes
                        // payType so the mission and VIP upgrade cases can be told apart.
                        process.stop();
                        Bundle extras = new Bundle();
                        extras.putString("amount", mAmount);
                        extras.putInt("payType", mPayType);
                        process.start(TaskTrans.class, extras, true, new TransListener() {

                            @Override
                            public void onTransSucceed() {

                            }

                            @Override
                            public void onTransFailed() {

                            }
                        });
                    }
                }

            }
        });

    }

    /**
     * OK starts disabled and cancel hidden; the location callback later enables OK.
     */
    @Override
    protected void initView() {
        super.initView();
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        initValues();

        btnCancel.setVisibility(View.GONE);
        btnOk.setEnabled(false);
        // An amount of "100" shows as "100元".
        textAmount.setText(mAmount + "元");
        // The rate row and its divider appear only for POS078 and POS125.
        if (mPayType == PayType.POS078.getIntValue()) {
            textRate.setText("0.78%");
        } else if (mPayType == PayType.POS125.getIntValue()) {
            textRate.setText("1.25%");
        } else {
            viewRateLine.setVisibility(View.GONE);
            layoutRate.setVisibility(View.GONE);
        }
        // Map setup comes last, after the text fields are filled.
        initMapView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_confirm);
        x.view().inject(this);
        initView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("resultCode = " + resultCode);
        // The request code is not checked; any result except 100 starts the trade, including
        // RESULT_CANCELED (0) and RESULT_OK (-1).
        if (resultCode != 100) {
            startTradeProcess();
            LogUtils.d("startTradeProcess resultCode = " + resultCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service may already have been destroyed by the listener, or never created when
        // initView returned early, so errors here are ignored.
        try {
            baiduLocationService.onDestroy();
        } catch (Exception e) {

        }

        // MapView gets the activity's onResume, onPause and onDestroy calls forwarded, as the
        // Baidu map view requires.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

}
