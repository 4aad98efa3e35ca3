/*
 * A full-screen filter popup for wallet entries turns two radio-group choices into string codes
 * and hands them over when the user submits. The check-change listeners keep detailType and
 * timeType in step with the selected buttons. Submit dismisses the popup and passes both codes to
 * the listener, while cancel or a tap on the root only dismisses it. setFilter moves the buttons
 * to given codes, and through those listeners this also updates the stored codes.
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

public class WalletFilterPopupWindow extends BasePopupWindow {

	private LinearLayout mLayoutRoot;
	private RadioGroup rgDetailType;
	private RadioGroup rgTime;
	private Button mBtnSubmit;
	private Button mBtnCancel;

	private OnFilterListener onFilterListener;

	public interface OnFilterListener{
		public void onFilter(String type, String time);
	}

	String detailType ="0";//类型  0：全部 1：进账  2：出账
	/**
	 * The defaults match the buttons checked in init, so the codes are correct whether or not the
	 * listeners are attached when init runs.
	 */
	String timeType ="3";//时间  0：一小时 1：24小时 2：一周 3：一个月

	public WalletFilterPopupWindow(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.include_dialog_wallet_detail_filter, null),
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.Popup_Animation_PushDownUp);
	}

	public OnFilterListener getOnFilterListener() {
		return onFilterListener;
	}

	public void setOnFilterListener(OnFilterListener onFilterListener) {
		this.onFilterListener = onFilterListener;
	}

	@Override
	public void init() {
		rgDetailType.check(R.id.rb_detail_all);
		rgTime.check(R.id.rb_time_onemonth);
	}

	@Override
	public void initEvents() {
		mLayoutRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing without a callback leaves the groups and codes as the user changed
				// them, so this instance shows that unsubmitted choice next time unless setFilter
				// is called.
				dismiss();
			}
		});

		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onFilterListener != null)
					onFilterListener.onFilter(detailType, timeType);
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		rgDetailType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id outside the three buttons, such as -1 when the group is cleared, leaves
				// the previous type code in place.
				if(checkedId ==R.id.rb_detail_all){
					detailType ="0";
				}else if (checkedId == R.id.rb_detail_income){
					detailType ="1";
				}else if (checkedId == R.id.rb_detail_expend){
					detailType ="2";
				}
			}
		});

		rgTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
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
		rgDetailType = (RadioGroup) findViewById(R.id.rg_detail_type);
		rgTime = (RadioGroup) findViewById(R.id.rg_time);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
	}


	public void setFilter(String type, String time){

		// A null type or time throws here. An unknown type leaves the type group unchanged, while
		// an unknown time selects one month; for example, setFilter("5", "9") keeps the type and
		// checks rb_time_onemonth.
		if(type.equals("0")){
			rgDetailType.check(R.id.rb_detail_all);
		}else if(type.equals("1")){
			rgDetailType.check(R.id.rb_detail_income);
		}else if(type.equals("2")){
			rgDetailType.check(R.id.rb_detail_expend);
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
