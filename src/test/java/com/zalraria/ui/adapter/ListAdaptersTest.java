package com.zalraria.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.profit.adapter.MyFriendAdapter;
import com.zalraria.ui.module.profit.bean.MyFriendBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    private final FrameLayout parent = new FrameLayout(context);

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private MyFriendBean.RootBean friend(String name, String vip) {
        MyFriendBean.RootBean row = new MyFriendBean().new RootBean();
        row.name = name;
        row.isPosVip = vip;
        return row;
    }

    @Test
    public void friendRowsFollowUpdateAndAddData() {
        MyFriendAdapter adapter = new MyFriendAdapter(context, new ArrayList<MyFriendBean.RootBean>());
        adapter.update(new ArrayList<MyFriendBean.RootBean>(Arrays.asList(friend("张三", "是"))));
        adapter.addData(Arrays.asList(friend("", "否")));
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, parent);
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("是", text(row, R.id.tv_is_swing_card_vip));
        // The recycled row shows the second friend, whose empty name reads "我".
        assertEquals(row, adapter.getView(1, row, parent));
        assertEquals("我", text(row, R.id.tv_name));
        assertEquals("否", text(row, R.id.tv_is_swing_card_vip));

        // A new page replaces the rows.
        adapter.update(new ArrayList<MyFriendBean.RootBean>());
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void spinnerRowsShowTheirText() {
        NormalSpinerAdapter adapter = new NormalSpinerAdapter(context);
        adapter.setData(new String[] {"工商银行", "建设银行"});
        assertEquals("建设银行", text(adapter.getView(1, null, parent), R.id.textView));
    }
}
