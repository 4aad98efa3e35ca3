/*
 * Fills a grid of selectable card-reader models. Each cell shows a picture picked by the bean's
 * device type, its name, a connection label, and a check icon that is visible only when the bean
 * is selected. The check glyph value is looked up once in the constructor and applied when a cell
 * is first inflated, so recycled cells keep it. Selection lives in the beans, and the adapter only
 * reflects isSelect() each time a cell is bound.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.device.DeviceConnectType;
import com.zalraria.device.DeviceType;
import com.zalraria.model.DeviceTypeBean;
import com.zalraria.oemtwo.R;
import com.zalraria.widget.iconfont.IconFontView;

import java.util.List;

public class DeviceGridViewAdapter extends AbstractListAdapter<DeviceTypeBean> {

	int screenWidth;
	int screenHeight;
	/**
	 * Glyph value for the check icon, read from the app under the name icon_success.
	 */
	int 	icon = 0;
	
	
    public DeviceGridViewAdapter(Context ctx,List<DeviceTypeBean> list){
    	
    	super(ctx,list);
    	icon =App.instance.getIconValue("icon_success");
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh= null;
		if (convertView != null) {
				// Recycled cells carry their holder as the plain view tag, which is set when the
				// cell is inflated below.
				vh = (ViewHolder) convertView.getTag();
		}else{
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device, parent, false);
			vh.imgDevice = (ImageView) convertView.findViewById(R.id.img_device);
			vh.textName = (TextView) convertView.findViewById(R.id.text_dev_name);
			vh.textCommType = (TextView) convertView.findViewById(R.id.text_comm_type);
			vh.iconSelect =  (IconFontView) convertView.findViewById(R.id.icon_select);
			vh.iconSelect.setIcon(icon);
			convertView.setTag(vh);
		}

		try {
			DeviceTypeBean discount = mList.get(position);
			// The ME11 picture is the fallback. A type matched by none of the branches keeps it,
			// and its check icon keeps whatever visibility the recycled cell last had.
			int dres = R.drawable.me11;
			if(discount.getDeviceType() == DeviceType.ME11){
				dres = R.drawable.me11;
				if(discount.isSelect()){
					vh.iconSelect.setVisibility(View.VISIBLE);
				}
				else{
					vh.iconSelect.setVisibility(View.GONE);
				}
			}
			else if(discount.getDeviceType() == DeviceType.ME30){
				dres = R.drawable.me30;
				if(discount.isSelect()){
					vh.iconSelect.setVisibility(View.VISIBLE);
				}
				else{
					vh.iconSelect.setVisibility(View.GONE);
				}
			}
			else if(discount.getDeviceType() == DeviceType.M60A1){
				dres = R.drawable.m60a1;
				if(discount.isSelect()){
					vh.iconSelect.setVisibility(View.VISIBLE);
				}
				else{
					vh.iconSelect.setVisibility(View.GONE);
				}
			}
			
			else if(discount.getDeviceType() == DeviceType.M60B1){
				dres = R.drawable.m60b;
				if(discount.isSelect()){
					vh.iconSelect.setVisibility(View.VISIBLE);
				}
				else{
					vh.iconSelect.setVisibility(View.GONE);
				}
			}
			else if(discount.getDeviceType() == DeviceType.M60A2){
				dres = R.drawable.m60a2;
				if(discount.isSelect()){
					vh.iconSelect.setVisibility(View.VISIBLE);
				}
				else{
					vh.iconSelect.setVisibility(View.GONE);
				}
			}
			else if(discount.getDeviceType() == DeviceType.P27){
				dres = R.drawable.p27;
				if(discount.isSelect()){
					vh.iconSelect.setVisibility(View.VISIBLE);
				}
				else{
					vh.iconSelect.setVisibility(View.GONE);
				}
			}
			else if(discount.getDeviceType() == DeviceType.BBPOS){
				// Not every picture resource shares its type's name: BBPOS shows m198, P8 shows
				// wm31 and ANFPOS shows g30.
				dres = R.drawable.m198;
				if(discount.isSelect()){
					vh.iconSelect.setVisibility(View.VISIBLE);
				}
				else{
					vh.iconSelect.setVisibility(View.GONE);
				}
			}
			else if(discount.getDeviceType() == DeviceType.P8){
				dres = R.drawable.wm31;
				if(discount.isSelect()){
					vh.iconSelect.setVisibility(View.VISIBLE);
				}
				else{
					vh.iconSelect.setVisibility(View.GONE);
				}
			}
			else if(discount.getDeviceType() ==DeviceType.I21B){
				dres = R.drawable.i21b;
				if(discount.isSelect()){
					vh.iconSelect.setVisibility(View.VISIBLE);
				}
				else{
					vh.iconSelect.setVisibility(View.GONE);
				}
			}
			else if(discount.getDeviceType() ==DeviceType.ANFPOS){
				dres = R.drawable.g30;
				if(discount.isSelect()){
					vh.iconSelect.setVisibility(View.VISIBLE);
				}
				else{
					vh.iconSelect.setVisibility(View.GONE);
				}
			}
			else if(discount.getDeviceType() == DeviceType.ANFPOSSHOUSHUA){
				dres = R.drawable.anf;
				if(discount.isSelect()){
					vh.iconSelect.setVisibility(View.VISIBLE);
				}
				else{
					vh.iconSelect.setVisibility(View.GONE);
				}
			}
			vh.imgDevice.setImageResource(dres);
			vh.textName.setText(discount.getName());
			// Only audio and Bluetooth links set the label, as 音频 on the button colour or 蓝牙 on
			// green. Any other connect type leaves the label text and colour from the cell's
			// previous use.
			if(discount.getDeviceType().getConnectType() == DeviceConnectType.AUDIO){
				vh.textCommType.setText("音频");
				vh.textCommType.setBackgroundColor(mContext.getResources().getColor(R.color.common_button_bg_color));
			}
			else if(discount.getDeviceType().getConnectType() == DeviceConnectType.BLUETOOTH){
				vh.textCommType.setText("蓝牙");
				vh.textCommType.setBackgroundColor(mContext.getResources().getColor(R.color.green));
			}
			
		
		}catch (Exception e) {
		}
		
		// Any exception while binding, such as an out-of-range position or a bean with a null
		// device type, is swallowed, and the cell is returned as bound so far.
		return convertView;
	}
	
	public static class ViewHolder {
		ImageView imgDevice;
		TextView textName;
		TextView textCommType;
		IconFontView iconSelect;
	}
}
