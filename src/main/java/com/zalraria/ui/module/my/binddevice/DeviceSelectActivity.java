/*
 * Lets the user pick a card-reader type from a grid of the app's device types, and stores the
 * choice on App. The intent extra KEY_FINISH_CONNECT_DEVICE chooses the mode. When it is false, a
 * tap only marks an item and the OK button saves it. When it is true, the OK button is hidden and
 * a tap immediately saves the type, messages TradeProcess and finishes with RESULT_OK. On open, a
 * connected reader is disconnected, and a progress dialog stays up until a background thread sees
 * the connection gone.
 */
package com.zalraria.ui.module.my.binddevice;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.zalraria.device.DeviceType;
import com.zalraria.model.DeviceTypeBean;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.TradeProcess;
import com.zalraria.ui.adapter.DeviceGridViewAdapter;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.utils.DialogUtils;
import com.zalraria.widget.iconfont.IconFontView;

import java.util.ArrayList;

import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

public class DeviceSelectActivity extends AppBaseActivity {
    /**
     * Boolean intent extra; when true, a grid tap saves and closes at once instead of waiting for
     * OK.
     */
    public static final String KEY_FINISH_CONNECT_DEVICE = "isConnectDeviceOnFinish";
    /**
     * 是否选择后就马上连接设备
     */
    private boolean isConnectDeviceOnFinish = false;

    /**
     * NONE means nothing is chosen; the OK button refuses to close while it still holds NONE.
     */
    private DeviceType selectDevice = DeviceType.NONE;
    @ViewInject(R.id.btn_ok)
    private Button btnOk;
    @ViewInject(R.id.grid_devices)
    private GridView gridDevices;
    @ViewInject(R.id.icon_back)
    IconFontView iconBack;

    @Override
    protected boolean canSetCurrentActivity() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);
        x.view().inject(this);

        initView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret = true;
        // Back press dismisses the trade dialog and finishes without setting a result, so the
        // caller gets RESULT_CANCELED. Unlike the back icon, it does not stop TradeProcess.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            TradeProcessDialog.dismissDialog();
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Shared by the OK button and the back icon; any other view id just finishes.
     */
    private View.OnClickListener mlistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.icon_back:
                    TradeProcess.instance.stop();
                    TradeProcessDialog.dismissDialog();
                    DeviceSelectActivity.this.finish();
                    break;
                case R.id.btn_ok:
                    if(selectDevice == DeviceType.NONE){
                        Toast.makeText(DeviceSelectActivity.this, "请选择刷卡器设备", Toast.LENGTH_SHORT).show();
                    }else{
                        // The type is set and persisted before RESULT_OK, so the caller's
                        // onActivityResult reads the new type.
                        getApp().setDeviceType(selectDevice);
                        getApp().saveExtraConfig();
                        DeviceSelectActivity.this.setResult(Activity.RESULT_OK);
                        DeviceSelectActivity.this.finish();
                    }
                    break;
                default:
                    DeviceSelectActivity.this.finish();
                    break;
            }
        }
    };


    /**
     * 选择结束
     */
    private void selectEvent(){
        // In OK-button mode this does nothing, and the selection waits for OK.
        if(isConnectDeviceOnFinish){
            getApp().setDeviceType(selectDevice);
            // Message code 8 goes to TradeProcess after the new type is set and before the config
            // is saved.
            TradeProcess.instance.sendEmptyMessage(8);
            getApp().saveExtraConfig();
            DeviceSelectActivity.this.setResult(Activity.RESULT_OK);
            DeviceSelectActivity.this.finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }


        isConnectDeviceOnFinish = getIntent().getBooleanExtra(KEY_FINISH_CONNECT_DEVICE, false);

        final ArrayList<DeviceTypeBean> mlist = new ArrayList<>();

        final DeviceGridViewAdapter adapter = new DeviceGridViewAdapter(this, mlist);
        mlist.clear();
        selectDevice = getApp().getDeviceType();
        // The item matching the stored type starts out marked as selected.
        for (DeviceTypeBean bean : getApp().getDeviceTypeList()) {
            if (selectDevice == bean.getDeviceType()) {
                bean.setSelect(true);
            }
            mlist.add(bean);
        }
        // A single device type gets one full-width column; more types get two columns.
        if (mlist.size() == 1) {
            gridDevices.setNumColumns(1);
        } else {
            gridDevices.setNumColumns(2);
        }
        gridDevices.setAdapter(adapter);
        gridDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Single selection: every item is cleared first, then only the tapped one is
                // marked.
                for (DeviceTypeBean bean : mlist) {
                    bean.setSelect(false);
                }
                mlist.get(i).setSelect(true);
                adapter.notifyDataSetChanged();
                selectDevice = mlist.get(i).getDeviceType();

                selectEvent();
            }
        });
        btnOk.setOnClickListener(mlistener);
        iconBack.setOnClickListener(mlistener);

        if(!isConnectDeviceOnFinish) {
            btnOk.setVisibility(View.VISIBLE);
        }else{
            btnOk.setVisibility(View.GONE);
        }

        /**
         * 如果已连接设备，则立即断开设备
         */
        {
            // Disconnects a reader left connected so the newly chosen type starts without an open
            // connection.
            if ( TradeProcess.instance.getController() != null && TradeProcess.instance.getController().isConnected()) {
                TradeProcess.instance.getController().disConnect(true);
                DialogUtils.showProgressDialog(this, "正在断开设备，请稍等...");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits at least 3 s, then polls every second until there is no
                            // controller or it reports disconnected. After that it clears the
                            // controller and hides the progress dialog.
                            Thread.sleep(3000);
                            while (TradeProcess.instance.getController() != null && TradeProcess.instance.getController().isConnected()) {
                                Thread.sleep(1000);
                            }
                        } catch (InterruptedException e) {
                        }

                        TradeProcess.instance.setController(null);
                        DialogUtils.hideProgressDialog(DeviceSelectActivity.this);
                    }
                }).start();
            }
        }
    }
}
