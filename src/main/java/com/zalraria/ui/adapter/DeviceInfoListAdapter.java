/*
 * Lists Bluetooth devices by name in a plain ArrayAdapter row, highlighting the one marked as last
 * connected.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalraria.device.resources.BluetoothDeviceContext;

public class DeviceInfoListAdapter extends ArrayAdapter<BluetoothDeviceContext> {

	public DeviceInfoListAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BluetoothDeviceContext deviceInfo=getItem(position);

        // The base ArrayAdapter builds or recycles the row and fills it from toString(). When only
        // a resource id is given, that resource must be a TextView, which this cast relies on.
        TextView tvInner= (TextView) super.getView(position,convertView,parent);

        // the last connected device is shown in bold green
        if(deviceInfo.isLastConnectDevice()){
            // htmlEncode keeps markup characters in a device name from being parsed, and
            // String.valueOf turns a null name into "null".
            tvInner.setText(Html.fromHtml("<font color='green'><b>"+TextUtils.htmlEncode(String.valueOf(deviceInfo.getName()))+"</b><font>"));
        }else{
            tvInner.setText(deviceInfo.getName());
        }
		return tvInner;
	}

}
