/*
 * Loads the help question list from the server on a worker thread into HelpListAdapter, and opens
 * a clicked question in WebBrowserActivity. The app's organ id is sent as organId when loading the
 * list and appended as organ_id to each detail URL. On a load failure a message is passed to
 * DialogUtils.hideProgressDialog and the list stays empty.
 */
package com.zalraria.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.HelpListAdapter;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 帮助中心：列出常见问题，点击问题打开它的帮助页面（helpUrl/detail/编号）。
 */
public class HelpActivity extends AppBaseActivity {

    /**
     * 一条帮助：编号和问题
     */
    public static class HelpContent {
        /**
         * Both fields are filled by JsonUtil.fromJson from each array item; the class has no
         * setters.
         */
        private String id;
        private String question;

        public String getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }
    }

    @ViewInject(R.id.listview)
    ListView listView;

    private HelpListAdapter mAdapter;

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * The question text becomes the page title. For example, helpUrl "H", id "12" and organ id "7"
     * give "H/detail/12?organ_id=7", with no encoding applied.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter holds the HelpContent objects built in getHelpList, so this cast matches
            // its contents.
            HelpContent content = (HelpContent) mAdapter.getItem(position);
            WebBrowserActivity.showWebActivity(HelpActivity.this, content.getQuestion(),
                    App.instance.getRequestUrl().helpUrl() + "/detail/" + content.getId()
                            + "?organ_id=" + getApp().getAppOrganId());
        }
    };

    /**
     * 向服务器取帮助问题列表（data 为数组）
     */
    private void getHelpList() {
        DialogUtils.showLoadingDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "getHelpList");
                params.put("organId", getApp().getAppOrganId());
                String result = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), params);
                // A null or empty reply means no network response. The dialog is closed with a
                // message and the list is left as it was.
                if (result == null || result.equals("")) {
                    DialogUtils.hideProgressDialog(HelpActivity.this, "获取帮助信息失败，请检测网络状态!");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // On success=false the server's own message is shown.
                    if (!json.getBoolean("success")) {
                        DialogUtils.hideProgressDialog(HelpActivity.this, json.getString("message"));
                        return;
                    }
                    JSONArray data = json.getJSONArray("data");
                    final List<HelpContent> list = new ArrayList<HelpContent>();
                    for (int i = 0; i < data.length(); i++) {
                        HelpContent content = JsonUtil.fromJson(data.getJSONObject(i), HelpContent.class);
                        // Items that JsonUtil.fromJson cannot map are skipped rather than aborting
                        // the whole list.
                        if (content != null) {
                            list.add(content);
                        }
                    }
                    // The list is built entirely on the worker thread, and only the adapter update
                    // is posted to the UI thread.
                    DialogUtils.hideProgressDialog(HelpActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setData(list);
                        }
                    });
                } catch (Exception e) {
                    // Malformed JSON or a missing "data" array ends here with a generic message.
                    DialogUtils.hideProgressDialog(HelpActivity.this, "获取帮助信息失败");
                }
            }
        }).start();
    }

    @Override
    protected void initView() {
        super.initView();
        // The adapter is attached empty before the request, and getHelpList fills it later.
        mAdapter = new HelpListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(mItemClickListener);
        getHelpList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        x.view().inject(this);
        initView();
    }
}
