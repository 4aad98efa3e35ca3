/*
 * Lists known devices by serial number. A row is marked connected when its serial matches the one
 * the shared trade process reports for the current device.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.model.DeviceBean;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.TradeProcess;

import java.util.ArrayList;

public class DeviceListAdapter extends AbstractListAdapter<DeviceBean> {

	
	
    public DeviceListAdapter(Context ctx, ArrayList<DeviceBean> deviceBean) {
		super(ctx, deviceBean);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh= null;
		if (convertView != null) {
				// The holder created at inflation is kept as the view's tag and reused for
				// recycled rows.
				vh = (ViewHolder) convertView.getTag();
		}else{
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_status, parent, false);
			vh.textSerialNo = (TextView) convertView.findViewById(R.id.text_serial_no);
			vh.textStatus = (TextView) convertView.findViewById(R.id.text_status);
			convertView.setTag(vh);
		}

		try {
			DeviceBean bd = mList.get(position);
			vh.textSerialNo.setText(bd.getSerialNo());
			// serial number of the currently connected device, if any
			String tem ="";
			if(TradeProcess.instance.getDeviceParams()!=null&&TradeProcess.instance.getDeviceParams().getSN()!=null    ){
				tem = TradeProcess.instance.getDeviceParams().getSN();
			}
			// Because tem defaults to empty, this comparison cannot throw. With no device params
			// or no SN, only a bean whose serial is exactly empty reads as connected (已连接), and
			// all others read as not connected (未连接).
			if(tem.equals(bd.getSerialNo())){
				vh.textStatus.setText("已连接");
			}
			else{
				vh.textStatus.setText("未连接");
			}
			
		
		}catch (Exception e) {
		}
 
		return convertView;
	}
	
	public static class ViewHolder {
		TextView textSerialNo;
		TextView textStatus;
	}
}
