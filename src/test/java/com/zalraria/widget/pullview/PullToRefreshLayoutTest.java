/*
 * A PullableListView with one adapter row is put inside a PullToRefreshLayout on a plain activity
 * and dragged with AppDriver. The main looper is drained after each drag, so the movements and
 * state changes the layout posts have finished before anything is checked. The listener counts
 * refreshes and loads, and the list's top shows how far the head pushes the list down.
 */
package com.zalraria.widget.pullview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.zalraria.AppDriver;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.module.profit.adapter.MyFriendAdapter;
import com.zalraria.ui.module.profit.bean.MyFriendBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshLayoutTest {

    private int refreshes, loads;

    /**
     * Idling the main looper runs the callbacks the layout posted during the drag, so its offsets
     * and hint text are settled when the asserts read them.
     */
    private void drag(PullToRefreshLayout layout, float fromY, float toY) {
        AppDriver.drag(layout, fromY, toY);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshLayout layout = new PullToRefreshLayout(activity);
        final PullableListView list = new PullableListView(activity);
        layout.addView(list);
        activity.setContentView(layout);
        MyFriendBean bean = new MyFriendBean();
        List<MyFriendBean.RootBean> rows = new ArrayList<MyFriendBean.RootBean>();
        rows.add(bean.new RootBean());
        list.setAdapter(new MyFriendAdapter(activity, rows));
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            public void onRefresh(PullToRefreshLayout l) { refreshes++; }
            public void onLoadMore(PullToRefreshLayout l) { loads++; }
        });
        // This runs what setup posted to the main looper before the head's hint view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView head = (TextView) layout.findViewById(R.id.refresh_hint);

        // Too short a pull (the head is 60px and follows the finger at half speed) does nothing.
        drag(layout, 100, 180);
        assertEquals(0, refreshes);
        assertEquals(0, list.getTop());

        // A 200px drag moves the head about 100px, past 60px, so the release starts a refresh.
        drag(layout, 100, 300);
        assertEquals(1, refreshes);
        assertEquals("正在刷新...", head.getText().toString());
        assertEquals("the head stays while refreshing", 60, list.getTop());
        layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        assertEquals("刷新成功", head.getText().toString());
        // Once a second has passed on the main looper, the head has been hidden and the list is
        // back at top 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getTop());

        // The one row is all shown, so the list is at its bottom.
        drag(layout, 300, 100);
        assertEquals(1, loads);
        layout.loadmoreFinish(PullToRefreshLayout.FAIL);
        assertEquals("加载失败", ((TextView) layout.findViewById(R.id.text_load_state)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // No more pages: the list refuses the pull-up.
        list.setCanPullUp(false);
        // With pull-up refused, the same drag leaves the load count at 1.
        drag(layout, 300, 100);
        assertEquals(1, loads);
    }
}
