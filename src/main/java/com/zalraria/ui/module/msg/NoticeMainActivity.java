/*
 * Plugs into PagedListActivity through four hooks (request command, URL, item class and failure
 * text) and renders the base class's mList with NotificationAdapter. A row click passes the
 * message's id, title, push text and read flag to MsgActivity, then marks the local copy as read.
 */
package com.zalraria.ui.module.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalraria.App;
import com.zalraria.model.MessageInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.MsgActivity;
import com.zalraria.ui.base.PagedListActivity;
import com.zalraria.ui.module.msg.adapter.NotificationAdapter;

import org.xutils.x;

/**
 * 消息中心：按页（PAGE_SIZE）加载商户的消息（系统通知、活动、交易消息），下拉刷新、上拉加载更多；
 * 各类消息的显示见 NotificationAdapter。点一条消息在 MsgActivity 中打开，未读的随之标为已读。
 */
public class NoticeMainActivity extends PagedListActivity<MessageInfo> {

    private NotificationAdapter mAdapter;

    @Override
    protected String listCommand() {
        return "getMsgList";
    }

    @Override
    protected String listUrl() {
        return App.instance.getRequestUrl().msgUrl();
    }

    @Override
    protected Class<MessageInfo> itemClass() {
        return MessageInfo.class;
    }

    @Override
    protected String failText() {
        return "获取消息失败";
    }

    @Override
    protected void initView() {
        super.initView();
        // The adapter is built over mList, the same list the click handler reads by position, so
        // both index the same items.
        mAdapter = new NotificationAdapter(this, mList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageInfo message = mList.get(position);
                Intent intent = new Intent(NoticeMainActivity.this, MsgActivity.class);
                intent.putExtra("id", message.getId());
                intent.putExtra("linkTitle", message.getTitle());
                intent.putExtra("pushMessage", message.getPushMsg());
                // The read flag is sent as it was before this click, because the local copy is
                // changed only after startActivity.
                intent.putExtra("readed", message.getReaded());
                startActivity(intent);
                // MsgActivity 把未读的消息标为已读
                message.setReaded("true");
                // Redraws the row as read at once, without a new request for the page.
                mAdapter.notifyDataSetChanged();
            }
        });
        showList(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticemain);
        x.view().inject(this);
        initView();
    }
}
