/*
 * Builds three list adapters directly on the application context with a bare FrameLayout parent
 * and no activity, then reads the text views of the rows they return. The friend adapter is filled
 * by update and then extended by addData. Rows are passed back in as convertView to check that
 * they are reused and refilled. The wallet items are parsed from JSON by JsonUtil, so the dates
 * and amounts test how the adapter formats raw values.
 */
package com.zalraria.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalraria.model.WalletDetail;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.profit.adapter.MyFriendAdapter;
import com.zalraria.ui.module.profit.bean.MyFriendBean;
import com.zalraria.utils.json.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The list adapters fill their rows from the items they hold. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Rows are inflated against this parent but never attached to it.
     */
    private final FrameLayout parent = new FrameLayout(context);

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private MyFriendBean.RootBean friend(String name, String vip) {
        // RootBean is an inner class, so creating one needs an enclosing MyFriendBean instance.
        MyFriendBean.RootBean row = new MyFriendBean().new RootBean();
        row.name = name;
        row.isPosVip = vip;
        return row;
    }

    @Test
    public void rowsShowTheirItems() throws Exception {
        MyFriendAdapter friends = new MyFriendAdapter(context, new ArrayList<MyFriendBean.RootBean>());
        friends.update(new ArrayList<MyFriendBean.RootBean>(Arrays.asList(friend("张三", "是"))));
        // addData appends after the list given to update, giving two friends.
        friends.addData(Arrays.asList(friend("", "否")));
        assertEquals(2, friends.getCount());
        View row = friends.getView(0, null, parent);
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("是", text(row, R.id.tv_is_swing_card_vip));
        // The recycled row shows the second friend, whose empty name reads "我".
        assertEquals(row, friends.getView(1, row, parent));
        assertEquals("我", text(row, R.id.tv_name));
        assertEquals("否", text(row, R.id.tv_is_swing_card_vip));

        NormalSpinerAdapter banks = new NormalSpinerAdapter(context);
        // setData takes a plain array; position 1 is the second bank.
        banks.setData(new String[] {"工商银行", "建设银行"});
        assertEquals("建设银行", text(banks.getView(1, null, parent), R.id.textView));

        // Wallet rows as the wallet screen reads them from the server's answer.
        ArrayList<WalletDetail> details = new ArrayList<WalletDetail>();
        // The first date arrives with a T between date and time and is expected back with a space;
        // the second date, already in that form, is not checked.
        details.add(JsonUtil.fromJson("{\"detailType\":\"1\",\"amount\":\"1250\",\"remarks\":\"收款\","
                + "\"createDate\":\"2024-05-01T10:20:30\"}", WalletDetail.class));
        details.add(JsonUtil.fromJson("{\"detailType\":\"2\",\"amount\":\"5\",\"remarks\":\"提现\","
                + "\"createDate\":\"2024-05-02 08:00:00\"}", WalletDetail.class));
        WalletDetailAdapter wallet = new WalletDetailAdapter(context, details);
        row = wallet.getView(0, null, parent);
        assertEquals("收款", text(row, R.id.text_remark));
        assertEquals("2024-05-01 10:20:30", text(row, R.id.text_date));
        // Amounts are in hundredths: 1250 shows as +12.50元 in orange for detailType 1, and 5 shows
        // as -0.05元 in green for detailType 2.
        assertEquals("+12.50元", text(row, R.id.text_amount));
        assertEquals(context.getResources().getColor(R.color.orange),
                ((TextView) row.findViewById(R.id.text_amount)).getCurrentTextColor());
        // Passing the first row back as convertView checks that both the reused row's text and its
        // colour are reset.
        row = wallet.getView(1, row, parent);
        assertEquals("-0.05元", text(row, R.id.text_amount));
        assertEquals(context.getResources().getColor(R.color.green),
                ((TextView) row.findViewById(R.id.text_amount)).getCurrentTextColor());
    }
}
