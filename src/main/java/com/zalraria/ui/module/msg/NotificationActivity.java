/*
 * Reads the stored notifications once, in initView, and marks every unread one as read, writing
 * each change back through Notification.update. It then binds the list to a private adapter that
 * draws the title, formatted time and content of each row. An empty list shows the no-data layout
 * instead.
 */
package com.zalraria.ui.module.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalraria.model.Notification;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.AbstractListAdapter;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.PayUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 通知：列出本机保存的通知（新的在前），打开后全部标为已读（我的页面的未读数随之清零）。
 */
public class NotificationActivity extends AppBaseActivity {

    @ViewInject(R.id.listview)
    ListView listView;
    @ViewInject(R.id.layout_no_data)
    RelativeLayout layoutNoData;

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
        List<Notification> list = Notification.getNotificationList();
        // A null result is treated as no notifications, so the loop, the adapter and the empty
        // check below always get a list.
        if (list == null) {
            list = new ArrayList<Notification>();
        }
        for (Notification notification : list) {
            // Only unread ones are updated, so reopening the screen writes nothing once all are
            // read.
            if (!notification.isHaveRead()) {
                notification.setHaveRead(true);
                Notification.update(notification);
            }
        }
        listView.setAdapter(new NotificationListAdapter(list));
        // Visible exactly when there are no rows, for example after a null result above.
        layoutNoData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Injection fills listView and layoutNoData and wires the back icon; initView dereferences
        // both views, so it has to come after this call.
        x.view().inject(this);
        initView();
    }

    /**
     * 通知行：标题、时间、内容
     */
    private class NotificationListAdapter extends AbstractListAdapter<Notification> {

        NotificationListAdapter(List<Notification> list) {
            super(NotificationActivity.this, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one; the three text views are looked
            // up on every bind since no holder is kept.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notification_detail, parent, false);
            }
            Notification notification = mList.get(position);
            ((TextView) convertView.findViewById(R.id.text_title)).setText(notification.getTitle());
            ((TextView) convertView.findViewById(R.id.text_date))
                    .setText(PayUtils.showTime(notification.getCreateDate(), null));
            ((TextView) convertView.findViewById(R.id.text_push)).setText(notification.getContent());
            return convertView;
        }
    }
}
