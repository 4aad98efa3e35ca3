/*
 * Keeps the chosen transaction type and time span as code strings that the radio groups' change
 * listeners update. Both codes go to OnFilterListener only when submit is tapped; tapping the
 * background or cancel just dismisses. initViews has to run before initEvents, init and setFilter,
 * since all of them use the views it looks up.
 */
package com.zalraria.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.BasePopupWindow;

/**
 * Full-screen filter popup for the transaction list, the twin of WalletFilterPopupWindow. The
 * chosen codes are kept as strings and are only delivered to the listener on submit.
 */
public class TransFilterPopupWindow extends BasePopupWindow {

	private LinearLayout mLayoutRoot;
	private RadioGroup rgTransType;
	private RadioGroup rgTime;
	private Button mBtnSubmit;
	private Button mBtnCancel;

	/**
	 * May stay null, in which case submit only dismisses.
	 */
	private OnFilterListener onFilterListener;

	public interface OnFilterListener{
		public void onFilter(String type, String time);
	}

	String transType ="0";//类型  0：全部 1：在线支付 2：快捷支付 3：刷卡（布局中的顺序）
	String timeType ="3";//时间  0：一小时 1：24小时 2：一周 3：一个月

	public TransFilterPopupWindow(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.include_dialog_trans_filter, null),
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.Popup_Animation_PushDownUp);
	}

	public void setOnFilterListener(OnFilterListener onFilterListener) {
		this.onFilterListener = onFilterListener;
	}

	@Override
	public void init() {
		// These checks match the field defaults "0" and "3", so the codes agree with the radios
		// whether or not the change listeners are attached yet.
		rgTransType.check(R.id.rb_trans_all);
		rgTime.check(R.id.rb_time_onemonth);
	}

	@Override
	public void initEvents() {
		mLayoutRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed first, so the popup is already closed when the listener runs.
				dismiss();
				if (onFilterListener != null)
					onFilterListener.onFilter(transType, timeType);
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		rgTransType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked radio id to a type code; any other id leaves transType as it
				// was.
				if(checkedId ==R.id.rb_trans_all){
					transType ="0";
				}else if (checkedId == R.id.rb_trans_online){
					transType ="1";
				}else if (checkedId == R.id.rb_trans_quickpay){
					transType ="2";
				}else if (checkedId == R.id.rb_trans_pos){
					transType ="3";
				}
			}
		});

		rgTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Unlike the type group, any id other than the first three, including -1 from a
				// cleared group, falls back to "3".
				if(checkedId ==R.id.rb_time_onehour){
					timeType = "0";
				}else if (checkedId == R.id.rb_time_oneday){
					timeType = "1";
				}else if (checkedId == R.id.rb_time_oneweek){
					timeType = "2";
				}else{
					timeType = "3";
				}
			}
		});
	}

	@Override
	public void initViews() {
		mLayoutRoot = (LinearLayout) findViewById(R.id.dialog_nearby_layout_root);
		rgTransType = (RadioGroup) findViewById(R.id.rg_trans_type);
		rgTime = (RadioGroup) findViewById(R.id.rg_time);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
	}

	/**
	 * Restores the radio state from codes; an unknown type leaves the type group as it is, and an
	 * unknown time selects one month.
	 */
	public void setFilter(String type, String time){

		// type and time must not be null, as equals is called on them. With listeners attached,
		// each check also updates the code fields; for example, setFilter("2", "x") checks quick
		// pay and one month, leaving the codes "2" and "3".
		if(type.equals("0")){
			rgTransType.check(R.id.rb_trans_all);
		}else if(type.equals("1")){
			rgTransType.check(R.id.rb_trans_online);
		}else if(type.equals("2")){
			rgTransType.check(R.id.rb_trans_quickpay);
		}else if(type.equals("3")){
			rgTransType.check(R.id.rb_trans_pos);
		}

		if(time.equals("0")){
			rgTime.check(R.id.rb_time_onehour);
		}else if(time.equals("1")){
			rgTime.check(R.id.rb_time_oneday);
		}else if(time.equals("2")){
			rgTime.check(R.id.rb_time_oneweek);
		}else{
			rgTime.check(R.id.rb_time_onemonth);
		}
	}
}
