/*
 * Shows one message whose data comes entirely from the launching Intent's extras: the title from
 * "linkTitle" when present and the body from "pushMessage". When "readed" is "false" and an "id"
 * extra exists, a background task from putAsyncTask asks UserUtils.readMsg to mark that message
 * read. onCreate sets the layout, runs xUtils injection and only then calls initView, which needs
 * the injected TextViews.
 */
package com.zalraria.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.UserUtils;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MsgActivity extends AppBaseActivity {
    /**
     * Filled by x.view().inject(this) in onCreate, so it is null until injection has run.
     */
    @ViewInject(R.id.MessageContent)
    private TextView messagecontent;
    @ViewInject(R.id.text_title)
    private TextView textTitle;

    @Event(R.id.ic_back)
    private void onBackButtonClick(View v) {
        this.finish();
    }

    @Override
    protected void initView() {
        super.initView();
        final String id = this.getIntent().getStringExtra("id");
        final String linkTitle=this.getIntent().getStringExtra("linkTitle");
        String pushMessage = this.getIntent().getStringExtra("pushMessage");
        final String readed=this.getIntent().getStringExtra("readed");
        // Without a "linkTitle" extra the title keeps whatever text the layout gives it.
        if(linkTitle!=null){
            textTitle.setText(linkTitle);
        }
        messagecontent.setText(pushMessage);
        // Only the exact string "false" starts the read request; any other value, such as "true",
        // makes no network call.
        if(readed.equals("false")) {
            putAsyncTask(new AsyncTask<String, String, Boolean>() {
                @Override
                protected Boolean doInBackground(String... strings) {
                    // With no "id" extra the task does nothing and still returns true.
                    if (id != null)
                        UserUtils.readMsg(MsgActivity.this, id, new UserUtils.RefreshUserStatusListener() {
                            @Override
                            public void finish(boolean success) {
                                // The success flag from readMsg is not checked; the posted
                                // runnable leaves the screen as it is.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // nothing to update on the UI after marking as read
                                    }
                                });
                            }
                        });
                    return true;
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_msg);
        // Must follow setContentView so the views exist, and come before initView, which reads the
        // injected fields.
        x.view().inject(this);
        initView();
    }
}
