/*
 * Collects a six-digit PIN through an on-screen digit pad whose labels are shuffled each time the
 * screen opens, and hands it to the shared TradeProcess. Digit, delete and clear taps edit the
 * value string, which is mirrored into mPwdEditText, and the next button reads that field.
 * Depending on the encryptPin extra, the PIN goes either to the controller's encryptPin on a
 * worker thread or to TradeProcess as message 29 carrying the raw bytes; cancelling sends message
 * 31. A polling thread started in initView closes the screen once the controller is missing or
 * disconnected, and each exit path clears bCheckDeviceStatus so that thread stops.
 */
package com.zalraria.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.trans.TradeProcess;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.dialog.TradeProcessDialog;
import com.zalraria.utils.DialogUtils;
import com.zalraria.widget.iconfont.IconFontView;

import java.util.Random;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PwdInputActivity extends AppBaseActivity implements Runnable{
	/**
	 * Loop flag for run(); volatile because the UI thread clears it while the polling thread reads
	 * it.
	 */
	volatile boolean bCheckDeviceStatus = true;
	
	/**
	 * Set from the KEY_ENCRYPT_PIN extra in initView, with true as the default.
	 */
	boolean isEncryptPin = true;
	
	@Override
	protected boolean canSetCurrentActivity() {
		// Returns false; the progress dialog in onNextButtonClick is shown on
		// getApp().getCurrentActivity() rather than on this activity, which is already finishing
		// by then.
		return false;
	}
	@Event({R.id.btn_next})
	private void onNextButtonClick(View v) {
		// Exactly six characters are required, matching the cap that length puts on the digit
		// listener.
		if (mPwdEditText.getText().length()!=6) {
			DialogUtils.showToast(this, "请输入正确的密码");
			return;
		}
		// Cleared before finish so the polling loop ends and does not post its own finish later.
		bCheckDeviceStatus  = false;
		finish();
		if (isEncryptPin) {
			TradeProcessDialog.show(getApp().getCurrentActivity(), TradeProcessDialog.TradeStatus.NETWORK, "正在加密数据");
			// encryptPin runs off the UI thread with the card number from the intent; any
			// exception it throws is swallowed here.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						TradeProcess.instance.getController().encryptPin(TradeProcess.instance, getIntent().getStringExtra("cardNo"), mPwdEditText.getText().toString());
					} catch (Exception e) {
					}
				}
			}).start();
		} else {
			// Plain path: message 29 goes to the TradeProcess handler with the PIN digits as bytes
			// in the platform default charset.
			Message msg = TradeProcess.instance.obtainMessage(29);
			msg.obj = mPwdEditText.getText().toString().getBytes();
			msg.sendToTarget();
		}
	}
	
	@Event({R.id.back_btn})
	private void onBackButtonClick(View v) {
		// Message 31 is sent on cancel; onKeyDown sends the same message for the hardware Back
		// key.
		TradeProcess.instance.sendEmptyMessage(31);
		bCheckDeviceStatus  = false;
		finish();
	}
	public static final String KEY_AMOUNT_LABEL = "amountLabelTextKey";
	@ViewInject(R.id.text_amount_label)
	private TextView textAmountLabel;
	@ViewInject(R.id.view_amount_line)
	private View viewAmountLine;
	@ViewInject(R.id.layout_amount)
	private LinearLayout amountLayout;
	
	public static final String KEY_ENCRYPT_PIN = "encryptPin";
	// Shuffles the digits 0-9; the first drawn zero keeps the slot at its default value 0
	private int[] getRandomNum(){
	    Random ran=new Random();
	    int[] t=new  int[10];
	    boolean b=true,b2=true,zeroFirst=true;
	    int i=0,ti=0;
	    while (i<10){
	        b=true;
	        while (b){
	            ti=ran.nextInt(10);
	            // Unfilled slots still hold 0, so the presence check below always finds 0; the
	            // zeroFirst flag lets a single 0 through by ending the draw without writing. For
	            // example, if the first draw is 0, b becomes false, the scan finds 0 in t, t[0]
	            // stays 0, and any later 0 is drawn again.
	            if ((ti==0)&&zeroFirst){
	                zeroFirst=false;b=false;
	            }
	            // For a nonzero ti, b2 ends true only when no slot holds ti; a match stops the
	            // scan with b2 false, and another number is drawn.
	            for (int j : t) {
	                b2=(ti!=j);
	                if(!b2) break;
	            }
	            if (b2){b=false;t[i]=ti;}
	        }
	        i++;
	    }
	    return t;
	}
	private void updateKeyBoard() {
		// Each pad button shows one digit of the permutation; the digit listener appends the label
		// text, so the entered value follows the labels, not the button ids.
		int[] ints = getRandomNum();
		btn0.setText(ints[0]+"");
		btn1.setText(ints[1]+"");
		btn2.setText(ints[2]+"");
		btn3.setText(ints[3]+"");
		btn4.setText(ints[4]+"");
		btn5.setText(ints[5]+"");
		btn6.setText(ints[6]+"");
		btn7.setText(ints[7]+"");
		btn8.setText(ints[8]+"");
		btn9.setText(ints[9]+"");
	}
	/**
	 * PIN typed so far; only the pad listeners change it, and valueChange copies it into
	 * mPwdEditText.
	 */
	private String value="";
	/**
	 * Maximum PIN length enforced by the digit listener.
	 */
	private int length=6;
	@ViewInject(R.id.text_num0)
	private TextView btn0;
	@ViewInject(R.id.text_num1)
	private TextView btn1;
	@ViewInject(R.id.text_num2)
	private TextView btn2;
	@ViewInject(R.id.text_num3)
	private TextView btn3;
	@ViewInject(R.id.text_num4)
	private TextView btn4;
	@ViewInject(R.id.text_num5)
	private TextView btn5;
	@ViewInject(R.id.text_num6)
	private TextView btn6;
	@ViewInject(R.id.text_num7)
	private TextView btn7;
	@ViewInject(R.id.text_num8)
	private TextView btn8;
	@ViewInject(R.id.text_num9)
	private TextView btn9;
	@ViewInject(R.id.text_amount)
	private TextView mAmountTextView;
	@ViewInject(R.id.content_scroll_view)
	private ScrollView mContentScrollView;
	@ViewInject(R.id.text_card_no)
	private TextView mcardNoTexView;
	@ViewInject(R.id.et_pwd)
	private EditText mPwdEditText;
	@ViewInject(R.id.icon_del)
	private IconFontView iconDel;
	@ViewInject(R.id.text_clear)
	private TextView btn_clear;
	@ViewInject(R.id.btn_next)
	private Button btnNext;
	private void valueChange(){
		mPwdEditText.setText(value);
	}
	@Override
	protected void initView() {
		super.initView();
		View.OnClickListener l = new View.OnClickListener() {
			public void onClick(View v) {
				String btnName = ((TextView)v).getText().toString();
	        	// Taps after the sixth digit are ignored.
	        	if (value.length()<length) {
	        		value += btnName;
	        		valueChange();
				}
			}
		};
		btn0.setOnClickListener(l);
		btn1.setOnClickListener(l);
		btn2.setOnClickListener(l);
		btn3.setOnClickListener(l);
		btn4.setOnClickListener(l);
		btn5.setOnClickListener(l);
		btn6.setOnClickListener(l);
		btn7.setOnClickListener(l);
		btn8.setOnClickListener(l);
		btn9.setOnClickListener(l);
		iconDel.setIcon(App.instance.getIcon("icon_del"));
		iconDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	        	// Delete drops the last digit and does nothing when the value is empty.
	        	if (value.length()>0) {
					value = value.substring(0, value.length()-1);
					valueChange();
				}
			}
		});
		btn_clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	        	value = "";
	        	valueChange();
			}
		});
		
		// Extras: encryptPin picks the submit path, amount and the label key fill the amount row,
		// and cardNo is shown here and later passed to encryptPin.
		isEncryptPin  = getIntent().getBooleanExtra(KEY_ENCRYPT_PIN, true);
		// Without an amount extra, the amount row and its divider are hidden; a null or empty
		// label leaves the layout's default label text.
		if (getIntent().getStringExtra("amount")==null){
			amountLayout.setVisibility(View.GONE);
			viewAmountLine.setVisibility(View.GONE);
		}else{
			String labelStr = getIntent().getStringExtra(KEY_AMOUNT_LABEL);
			if (labelStr!=null&&!labelStr.equals("")) {
				textAmountLabel.setText(labelStr);
			}
			mAmountTextView.setText(getIntent().getStringExtra("amount"));
		}
		mcardNoTexView.setText(getIntent().getStringExtra("cardNo"));
		
		updateKeyBoard();
		// Starts run() as the device polling thread once the views are ready.
		new Thread(this).start();
	}
	 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_keyboard);
        // Views must be injected before initView, which dereferences them.
        x.view().inject(this);
        initView();
    }

	@Override
	protected void onDestroy() {
		// Stops the polling loop when the activity is destroyed by any other route.
		bCheckDeviceStatus  = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware Back behaves like the back button: it sends message 31, stops polling and
		// finishes, and the event is consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			TradeProcess.instance.sendEmptyMessage(31);
			bCheckDeviceStatus  = false;
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void run() {
		// Checks once per second, so a cleared flag is noticed after at most one sleep;
		// exceptions, including interruption, are swallowed and the loop goes on.
		while(bCheckDeviceStatus)
			try {
				if (TradeProcess.instance.getController() != null && TradeProcess.instance.getController().isConnected()) {
					
				} else {
					// Clearing the flag first makes this the last pass, so finish is posted only
					// once.
					bCheckDeviceStatus  = false;
					runOnUiThread(new Runnable() {
						public void run() {
							finish();
						}
					});
				}
				Thread.sleep(1000);
			} catch (Exception e) {
			}
	}
}
