/*
 * Shows a seller's position on a map the user cannot pan or zoom. The "location" extra, expected
 * as "latitude,longitude", is parsed into a point. The map is centred there at zoom 16, and an
 * info window with the "address" extra is drawn along with a marker. The map view starts invisible
 * and is made visible only after all drawing succeeds, so a missing or malformed location leaves
 * it hidden. The activity forwards its pause, resume and destroy calls to the MapView.
 */
package com.zalraria.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class QualityMerchantsDetailAddressActivity extends AppBaseActivity {
    @ViewInject(R.id.view_map)
    private MapView viewMap;


    private BaiduMap mBaiduMap;
    private BaiduLocationService baiduLocationService;

    String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qualitymerchantsdetailaddress);
        x.view().inject(this);
        location = getIntent().getStringExtra("location");
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        // Besides turning off the zoom and scale controls below, this hides the map's second child
        // view when it is an image or zoom control.
        View child = viewMap.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        viewMap.showZoomControls(false);
        viewMap.showScaleControl(false);
        viewMap.setVisibility(View.INVISIBLE);
        mBaiduMap = viewMap.getMap();
        // With all gestures off, the map is display-only and stays on the point set by the
        // handler.
        mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); 	//设置标准地图
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

        // Drawing goes through the handler's queue, so it runs on the main thread after initView
        // returns.
        Message msg2 = locHander.obtainMessage();
        locHander.sendMessage(msg2);
        if (baiduLocationService != null) {
            baiduLocationService.onDestroy();
        }
    }

     /**
      * Created in a field initializer on the main thread, so handleMessage runs there too.
      */
     private Handler locHander=new Handler(){
         @Override
         public void handleMessage(Message msg) {
             super.handleMessage(msg);
             try{
                 if(location!=null){
                     // "31.2,121.5" gives latitude 31.2 and longitude 121.5. Fewer than two parts
                     // or non-numeric text throws, and the empty catch skips all drawing.
                     String[] s  =location.split(",");
                     LatLng point=new LatLng(Double.parseDouble(s[0]),Double.parseDouble(s[1]));

                     mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));

                     //弹出窗口
                     Button button = new Button(getApplicationContext());
                     String str = getIntent().getStringExtra("address") + "附近";
                     button.setTextSize(14);
                     button.setPadding(5, 5, 5, 5);
                     button.setTextColor(Color.BLACK);
                     // The first font tag is empty, so the label starts with a line break before
                     // the address.
                     button.setText(Html.fromHtml("<font color='red'></font><br/><font color='black'>" + str + "</font>"));
                     button.setBackgroundResource(R.drawable.bg_card_bottom_right_selector2);
                     // The window is anchored at the point and shifted by -47 on the y axis, so it
                     // sits above the marker.
                     InfoWindow mInfoWindow = new InfoWindow(button, point, -47);
                     mBaiduMap.showInfoWindow(mInfoWindow);

                     //标注
                     BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
                     MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
                     mBaiduMap.addOverlay(option);

                     viewMap.setVisibility(View.VISIBLE);
                 }
             }catch (Exception e){
             }
         }
     };

    @Override
    protected void onPause() {
        super.onPause();
        viewMap.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewMap.onResume();
    }

    //重写onDestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Wrapped in a try because the field can be null.
            baiduLocationService.onDestroy();
        }catch (Exception e){

        }
        viewMap.onDestroy();
    }


    @Event(R.id.button_back)
    private void onBackButtonClick(View v){
        finish();
    }
}
