/*
 * Keypad screen that builds an amount as text in curDisplayData and applies length and decimal
 * rules to each key press. Every change goes through updateDisplay, which queues a message so that
 * refresh redraws the styled amount and enables or disables the pay button. The pay button checks
 * the parsed amount against limits from intent extras, then opens CaptureActivity or
 * TradeConfirmActivity with the typed text. The listener and the optional pay-type menu come from
 * the static amountInputData, which must be set before launch for them to take effect.
 */
package com.zalraria.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.trans.TradeConfirmActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.NumericUtils;
import com.zalraria.widget.boommenu.BoomMenuButton;
import com.zalraria.widget.boommenu.Types.BoomType;
import com.zalraria.widget.boommenu.Types.ButtonType;
import com.zalraria.widget.boommenu.Types.PlaceType;
import com.zalraria.widget.boommenu.Util;
import com.zalraria.widget.iconfont.IconFontView;

import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AmountInputActivity extends AppBaseActivity {
    private static final int UPDATE_DISPLAY = 1000;
    /**
     * Shared by all instances; a caller sets it before starting the activity, and initView reads
     * the listener and menu items only from here.
     */
    public static AmountInputData amountInputData;

    @Event(R.id.header_back)
    private void onBackButtonClick(View v) {
        if (listener != null) listener.onCancel(AmountInputActivity.this);
        finish();
    }

    @ViewInject(R.id.text_title)
    TextView textTitle;
    String title;

    String payButtonText;
    /**
     * Both limits come from intent extras and are 0 when the extra is absent, so without a
     * maxAmount extra every positive amount fails the upper check.
     */
    float maxAmount, minAmount;

    @ViewInject(R.id.text_num0)
    TextView textNum0;
    @ViewInject(R.id.text_num1)
    TextView textNum1;
    @ViewInject(R.id.text_num2)
    TextView textNum2;
    @ViewInject(R.id.text_num3)
    TextView textNum3;
    @ViewInject(R.id.text_num4)
    TextView textNum4;
    @ViewInject(R.id.text_num5)
    TextView textNum5;
    @ViewInject(R.id.text_num6)
    TextView textNum6;
    @ViewInject(R.id.text_num7)
    TextView textNum7;
    @ViewInject(R.id.text_num8)
    TextView textNum8;
    @ViewInject(R.id.text_num9)
    TextView textNum9;
    @ViewInject(R.id.text_num00)
    TextView textNum00;
    @ViewInject(R.id.text_point)
    TextView textPoint;
    @ViewInject(R.id.text_result)
    TextView textResult;
    @ViewInject(R.id.text_pay)
    TextView textPay;
    @ViewInject(R.id.boom)
    BoomMenuButton boomMenuButton;
    @ViewInject(R.id.icon_back)
    IconFontView iconBack;
    @ViewInject(R.id.icon_del)
    IconFontView iconDel;
    @ViewInject(R.id.text_type)
    TextView textType;
    @ViewInject(R.id.layout_item)
    LinearLayout layoutItem;

    /**
     * Amount typed so far as plain text, such as '0', '12.' or '12.30'; every key handler edits it
     * and then calls updateDisplay.
     */
    String curDisplayData = "0";
    /**
     * A value of 7 sends the amount to CaptureActivity; any other value sends it to
     * TradeConfirmActivity.
     */
    int payTypeIntValue = 0;

    @Event({R.id.text_num0, R.id.text_num1, R.id.text_num2, R.id.text_num3, R.id.text_num4, R.id.text_num5,
            R.id.text_num6, R.id.text_num7, R.id.text_num8, R.id.text_num9, R.id.text_num00})
    private void onNumberButtonClick(View v) {
        // Measures the handler's run time in wall-clock milliseconds and prints it to standard
        // output.
        double b = System.currentTimeMillis();
        String text = ((TextView) v).getText().toString();
        if (text.equals(".") || curDisplayData.contains(".")) {
            textPoint.setEnabled(false);
        }
        int len = curDisplayData.length();
        // With a decimal point the amount is capped at nine characters. len - i counts the point
        // plus its decimals, so 3 means two decimals are already typed. '00' after '0.' or '0.x'
        // is refused, and so is '0' on '0.0'. With one decimal, '00' shrinks to '0', so '12.3'
        // followed by '00' gives '12.30'.
        if (curDisplayData.contains(".")) {
            if (len >= 9) return;
            int i = curDisplayData.lastIndexOf(".");
            if (len - i == 3 || (len - i < 3 && text.equals("00") && curDisplayData.startsWith("0.")) || (len - i == 2 && text.equals("0") && curDisplayData.equals("0.0")))
                return;
            if (len - i == 2 && text.equals("00")) text = "0";
        } else if (curDisplayData.equals("0")) {
            curDisplayData = "";
            if (text.equals("00")) text = "0";
        } else {
            // Without a point the whole part is held to six digits; at five digits '00' becomes
            // '0', so '12345' followed by '00' gives '123450'.
            if (len >= 6) return;
            if (len >= 5 && text.equals("00")) text = "0";
        }
        curDisplayData += text;
        updateDisplay();

        double e = System.currentTimeMillis();
        System.out.println("用时:" + (e - b));
    }

    @Event(R.id.text_point)
    private void onPointButtonClick(View v) {
        // Adds a point at most once; on '0' this gives '0.', which keeps pay disabled until a
        // digit follows.
        if (!curDisplayData.contains(".")) {
            curDisplayData += ".";
        }
        updateDisplay();
    }

    @Event(R.id.icon_del)
    private void onDelButtonClick(View v) {
        // Removes the last character, falls back to '0' when nothing is left, and re-enables the
        // point key once no point remains, so '12.' becomes '12'.
        if (curDisplayData.length() > 0) {
            curDisplayData = curDisplayData.substring(0, curDisplayData.length() - 1);
        }
        if (curDisplayData.length() == 0) {
            curDisplayData = "0";
        }
        if (!curDisplayData.contains(".")) {
            textPoint.setEnabled(true);
        }
        updateDisplay();
    }

    @Event(value = R.id.icon_del, type = View.OnLongClickListener.class)
    private boolean onDelButtonLongClick(View v) {
        // Clears the amount in one step; returning false reports the long press as not consumed.
        curDisplayData = "0";
        textPoint.setEnabled(true);
        updateDisplay();
        return false;
    }

    @Event({R.id.layout_finish, R.id.text_pay})
    private void onPayButtonClick(View v) {
        // The parsed float is used only for the range check; the next screen receives the typed
        // text, such as '12.30'.
        float amount = NumericUtils.parseFloat(curDisplayData);
        
        if(amount < minAmount) {
        	DialogUtils.alertDialog("金额提示", "单笔交易金额不能小于" + minAmount + "元", DialogUtils.ICON_ALARM, this, null);
        	return;
        }
        if(amount > maxAmount) {
        	DialogUtils.alertDialog("金额提示", "单笔交易金额不能大于" + maxAmount + "元", DialogUtils.ICON_ALARM, this, null);
        	return;
        }
        if (payTypeIntValue==7){
            Intent intent = new Intent(AmountInputActivity.this, CaptureActivity.class);
            intent.putExtra("amount", curDisplayData);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(AmountInputActivity.this, TradeConfirmActivity.class);
            intent.putExtra("payType", payTypeIntValue);
            intent.putExtra("amount", curDisplayData);
            startActivityForResult(intent, 0x1002);
        }
        // This screen closes as soon as the next one is started, whichever branch ran.
        finish();
    }


    @Event(R.id.boom)
    private void onBoomClick(View v) {
        boomMenuButton.boom();
    }

    @Override
    protected void initView() {
        payTypeIntValue=getIntent().getIntExtra("payTypeIntValue",0);
        Log.d("TAG", "payTypeIntValue =  "+payTypeIntValue );
        
        title = getIntent().getStringExtra("title");
        payButtonText = getIntent().getStringExtra("payButtonText");
        minAmount = getIntent().getFloatExtra("minAmount", 0);
        maxAmount = getIntent().getFloatExtra("maxAmount", 0);
        if (amountInputData != null) {
            listener = amountInputData.inputListener;
            items = amountInputData.items;
        }

        if (!TextUtils.isEmpty(title)) {
            textTitle.setText(title);
        }
        if (!TextUtils.isEmpty(payButtonText)) {
            textPay.setText(getMutliLineString(payButtonText));
        }
        updateDisplay();
        // The menu is built only when items were supplied; items.get(0) then needs a non-empty
        // list, and the first item's name is the label shown at start.
        if (items != null) {
            layoutItem.setVisibility(View.VISIBLE);
            textType.setText(getMutliLineString(items.get(0).getName()));
            Drawable[] drawables = new Drawable[items.size()];
            String[] texts = new String[items.size()];
            int[][] colors = new int[items.size()][2];
            PlaceType placeType = PlaceType.HAM_1_1;
            // Two and three items have their own layouts; one item or more than three use HAM_4_1,
            // so the HAM_1_1 start value is always replaced.
            if (items.size() == 2) {
                placeType = PlaceType.HAM_2_1;
            } else if (items.size() == 3) {
                placeType = PlaceType.HAM_3_1;
            } else {
                placeType = PlaceType.HAM_4_1;
            }
            for (int i = 0; i < items.size(); i++) {
                CustomItem item = items.get(i);
                drawables[i] = item.getDrawable();
                texts[i] = item.getName();
                // The item color is a resource id: column 1 holds the resolved normal color and
                // column 0 a pressed color derived from it.
                colors[i][1] = getResources().getColor(item.getColor());
                colors[i][0] = Util.getInstance().getPressedColor(colors[i][1]);
            }
            boomMenuButton.init(drawables, texts, colors, ButtonType.HAM, BoomType.PARABOLA, placeType
                    , null, null, null, null, null, null, null);
            boomMenuButton.setTextViewColor(Color.BLACK);
            boomMenuButton.setOnSubButtonClickListener(new BoomMenuButton.OnSubButtonClickListener() {
                @Override
                public void onClick(int buttonIndex) {
                    // The listener is told first, then the label switches to the chosen item's
                    // name in vertical form.
                    if (listener != null) listener.onItemChanged(AmountInputActivity.this, items.get(buttonIndex));
                    textType.setText(getMutliLineString(items.get(buttonIndex).getName()));

                }
            });
            // Draws a black triangle with corners (0,0), (10,0) and (0,10) in the top-left corner
            // of an otherwise transparent 100 by 200 bitmap, and uses the bitmap as the label's
            // background.
            Bitmap bm = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            Paint p = new Paint();
            p.setColor(0xff000000);
            p.setStrokeWidth(1);
            p.setStyle(Paint.Style.FILL);
            Path path = new Path();
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(10, 0);
            path.lineTo(0, 10);
            path.close();
            canvas.drawPath(path, p);
            BitmapDrawable bmd = new BitmapDrawable(getResources(), bm);
            textType.setBackground(bmd);

        } else {
            layoutItem.setVisibility(View.GONE);
        }
        iconBack.setIcon(App.instance.getIconValue("icon_back"));
        iconDel.setIcon(App.instance.getIconValue("icon_del"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK is passed on to this activity's own caller and the screen closes; any other
        // result is ignored.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amount_input);
        x.view().inject(this);
        initView();
    }

    /**
     * Each setter returns this, so calls can be chained before the object is stored in
     * amountInputData.
     */
    public static class AmountInputData {
        String title = "请输入金额", payButtonText = "确定";
        float minAmount = 0.01f, maxAmount = 9000000;
        AmmountInputListener inputListener;
        List<CustomItem> items = null;

        public AmountInputData setInputListener(AmmountInputListener inputListener) {
            this.inputListener = inputListener;
            return this;
        }

        public AmountInputData setItems(List<CustomItem> items) {
            this.items = items;
            return this;
        }

        public AmountInputData setMaxAmount(float maxAmount) {
            this.maxAmount = maxAmount;
            return this;
        }

        public AmountInputData setMinAmount(float minAmount) {
            this.minAmount = minAmount;
            return this;
        }

        public AmountInputData setPayButtonText(String payButtonText) {
            this.payButtonText = payButtonText;
            return this;
        }

        public AmountInputData setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    AmmountInputListener listener;
    List<CustomItem> items = null;

    /**
     * Puts each character on its own line for vertical text: 'AB' becomes 'A', newline, 'B',
     * newline, and the trailing newline is dropped. An empty string makes substring(0, -1) throw.
     */
    public static String getMutliLineString(String str) {
        char t[] = str.toCharArray();
        String result = "";
        for (char c : t) {
            result += c + "\n";
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * Created with the activity, so it is bound to the looper of that thread; each updateDisplay
     * call becomes a redraw queued after the current click handler returns.
     */
    Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DISPLAY:
                    refresh();
                    break;
            }
        }
    };

    public void refresh() {
        try {
            // Puts a currency sign before the amount and draws the digits after the point at 80%
            // size in green, so '￥12.30' styles '30'. Any exception here is swallowed and the
            // previous text stays on screen.
            String s = "￥" + curDisplayData;
            final SpannableString spannableString = new SpannableString(s);
            if (s.contains(".")) {
                int i = s.lastIndexOf(".");
                spannableString.setSpan(new RelativeSizeSpan(0.8f), i + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), i + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textResult.setText(spannableString);
                    // Pay stays disabled for a zero amount or for one ending in a point.
                    if (curDisplayData.equals("0") || curDisplayData.endsWith(".") || curDisplayData.equals("0.0") || curDisplayData.equals("0.00")) {
                        textPay.setEnabled(false);
                    } else {
                        textPay.setEnabled(true);
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    public void updateDisplay() {
        // Several calls in one handler each queue their own refresh, and the screen changes only
        // after the handler returns.
        hander.sendEmptyMessage(UPDATE_DISPLAY);
    }

    public static class CustomItem {
        private Drawable drawable;
        private String name;
        /**
         * Holds a color resource id, not a color value; initView resolves it with
         * getResources().getColor.
         */
        private int color = com.zalraria.oemtwo.R.color.white;
        private int id;

        public CustomItem(int id, Drawable drawable, String name) {
            this.id = id;
            this.drawable = drawable;
            this.name = name;
        }

        public CustomItem(int id, Drawable drawable, String name, int color) {
            this.id = id;
            this.drawable = drawable;
            this.name = name;
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * onCancel runs from the header back button and onItemChanged when a menu item is picked.
     */
    public interface AmmountInputListener {
        void onFinish(AppBaseActivity activity, String amountStr);

        void onCancel(AppBaseActivity activity);

        void onItemChanged(AppBaseActivity activity, CustomItem item);
    }

    /**
     * Gives onItemChanged and onCancel empty bodies, so a subclass only has to implement onFinish.
     */
    public abstract static class CommonInputListener implements AmmountInputListener {
        public void onItemChanged(AppBaseActivity activity, CustomItem item) {
        }

        public void onCancel(AppBaseActivity activity) {
        }
    }
}
