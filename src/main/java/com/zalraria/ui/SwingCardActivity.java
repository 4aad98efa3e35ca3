/*
 * Presents two ways to collect a payment, a POS option and a quick-pay option, and sends the
 * merchant on to AmountInputActivity with the limits of the chosen one. initView resets the trade
 * info's chType, sets both card icons and hides one option according to the merchant's settle
 * cycle. A click on either option runs a permission check. If it passes, the chosen values are
 * written into the title, payType, minAmount, maxAmount and payTypeIntValue fields, copied into
 * the Intent extras, and this screen finishes. If it fails, only a long toast is shown and the
 * screen stays open.
 */
package com.zalraria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.Constants;
import com.zalraria.model.PayType;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.UserUtils;
import com.zalraria.widget.iconfont.IconFontView;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SwingCardActivity extends AppBaseActivity {

    @ViewInject(R.id.icon_card1)
    IconFontView iconCard1;
    @ViewInject(R.id.icon_card2)
    IconFontView iconCard2;
    @ViewInject(R.id.layout_pos_pay)
    LinearLayout layoutpospay;
    @ViewInject(R.id.layout_quick_pay)
    LinearLayout layoutquickpay;
    
    /**
     * Defaults for the last chosen option. Each go method overwrites all five before building its
     * Intent, so these initial values are never sent as they stand.
     */
    String title = "POS收款";
    PayType payType = PayType.POS;
    float minAmount = 0;
    float maxAmount = 0;
    int payTypeIntValue = 0;

    private void goAmountInputPosPay() {
            // POS collection is offered when any one of the POS_PAY, ONLINE_PAY or WEIXIN_PAY
            // control flags is set for this user; the toast appears only when all three are off.
            if (UserUtils.checkControlFlag(this, Constants.ControlBitmap.POS_PAY) ||
                    UserUtils.checkControlFlag(this, Constants.ControlBitmap.ONLINE_PAY)
                    ||
                    UserUtils.checkControlFlag(this, Constants.ControlBitmap.WEIXIN_PAY)){
                title = "POS收款";
                payType = PayType.POS;
                // The limits come from the app's offline-pay settings and go into the Intent as
                // float extras.
                minAmount = getApp().getOfflinePayMinAmount();
                maxAmount = getApp().getOfflinePayMaxAmount();
                payTypeIntValue = payType.getIntValue();

                Intent intent = new Intent(this, AmountInputActivity.class);
                intent.putExtra("title", "请输入金额");
                intent.putExtra("payButtonText", title);
                intent.putExtra("minAmount", minAmount);
                intent.putExtra("maxAmount", maxAmount);
                intent.putExtra("payTypeIntValue", payTypeIntValue);
                startActivity(intent);
                // Finishing after startActivity removes this chooser from the back stack, so going
                // back from the amount screen does not return here.
                finish();
            } else {
                Toast.makeText(this, "系统业务调整，暂不提供该服务", Toast.LENGTH_LONG).show();
            }
    }

    private void goAmountInputQuickPay() {

            // Quick pay needs two checks to pass: the QUICK_PAY control flag and the user's own
            // open-quick-pay status. Failing either one shows the same toast.
            if (UserUtils.checkControlFlag(this, Constants.ControlBitmap.QUICK_PAY)) {
                if (getApp().getUserInfo().isOpenQuickPay()) {
                    title = "极速收款";
                    payType = PayType.QUICKPAY;
                    minAmount = getApp().getQuickPayMinAmount();
                    maxAmount = getApp().getQuickPayMaxAmount();
                    payTypeIntValue = payType.getIntValue();

                    Intent intent = new Intent(this, AmountInputActivity.class);
                    intent.putExtra("title", "请输入金额");
                    intent.putExtra("payButtonText", title);
                    intent.putExtra("minAmount", minAmount);
                    intent.putExtra("maxAmount", maxAmount);
                    intent.putExtra("payTypeIntValue", payTypeIntValue);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, "系统业务调整，暂不提供该服务", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "系统业务调整，暂不提供该服务", Toast.LENGTH_LONG).show();
            }

    }

    @Event(value = {
            R.id.layout_pos_pay, R.id.layout_quick_pay
    }, type = View.OnClickListener.class)
    private void onButtonClick(View v) {
        // Dispatches on the clicked view's id; only the two layouts bound in the annotation reach
        // this switch.
        switch (v.getId()) {
            case R.id.layout_pos_pay:
                goAmountInputPosPay();
                break;
            case R.id.layout_quick_pay:
                goAmountInputQuickPay();
                break;
        }
    }

    @Event(R.id.back_button)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Override
    protected void initView() {
        super.initView();

        // Written every time this screen is built, so chType on the app's trade info is "0"
        // whenever the merchant moves on from here.
        getApp().getTradeInfo().chType = "0";

        iconCard1.setIcon(App.instance.getIcon("icon_t1"));
        iconCard2.setIcon(App.instance.getIcon("icon_miaodao"));


        // hide one of the pay options depending on the merchant's settle cycle
        switch (getApp().getUserInfo().getSettleCycle()) {
            // Values other than "0" and "1" leave both options visible. A null settle cycle would
            // make this String switch throw NullPointerException.
            case "0":
                layoutpospay.setVisibility(View.GONE);
                break;
            case "1":
                layoutquickpay.setVisibility(View.GONE);
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swingcard);
        // Injection must run before initView, which reads the injected views and would otherwise
        // hit null fields.
        x.view().inject(this);

        initView();
    }
}
