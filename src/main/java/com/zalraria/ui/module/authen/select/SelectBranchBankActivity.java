/*
 * Screen for picking a bank branch. On creation it reads the bank and city codes from its intent,
 * binds its views, and requests the branch list with no keyword while a loading dialog shows. The
 * search button repeats the request with the trimmed keyword from the search box. Each OkHttp
 * callback passes the body string or the failure to onHandleResult or onHandleFailure, which
 * switch to the UI thread, hide the dialog and, after a successful parse, replace the adapter's
 * rows. Tapping a row returns that branch's name and code to the caller with RESULT_OK and closes
 * the screen.
 */
package com.zalraria.ui.module.authen.select;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.ButterKnife;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.authen.http.AuthenHttpUtils;
import com.zalraria.ui.module.authen.select.adapter.BranchBankAdapter;
import com.zalraria.ui.module.authen.select.bean.BranchBankBean;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择支行界面
 */
public class SelectBranchBankActivity extends AppBaseActivity {

    @Bind(R.id.listview)
    ListView mListView;
    @Bind(R.id.et_search)
    EditText etSearch;

    /**
     * Rows shown by the adapter; each successful response replaces this list as a whole rather
     * than appending to it.
     */
    private List<BranchBankBean.RootBean> mList = new ArrayList<>();
    private BranchBankAdapter mAdapter;
    /**
     * Read once from the intent and sent with every list request, both the first one and each
     * search.
     */
    private String mBankCode, mBankCityCode;

    /**
     * 跳转到这个页面
     */
    public static void actionStartForResult(Activity activity, String bankCode, String bankCityCode, String keyword, int requestCode) {
        // The extras use plain string keys that initIntentValues must read back with the same
        // spelling; the caller uses requestCode to recognise the name and code result.
        Intent intent = new Intent(activity, SelectBranchBankActivity.class);
        intent.putExtra("bankCode", bankCode);
        intent.putExtra("bankCityCode", bankCityCode);
        intent.putExtra("keyword", keyword);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initIntentValues() {
        Intent intent = getIntent();
        mBankCode = intent.getStringExtra("bankCode");
        mBankCityCode = intent.getStringExtra("bankCityCode");
    }

    private void initListView() {
        mAdapter = new BranchBankAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A null item leaves the screen open and sets no result.
                BranchBankBean.RootBean item = (BranchBankBean.RootBean) mAdapter.getItem(i);
                if (item != null) {
                    Intent data = new Intent();
                    data.putExtra("name", item.name);
                    data.putExtra("code", item.code);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    // -------------------------------------------------------------------------------------------
    // 回调函数

    /**
     * 回调函数：标头的一些按键功能的回调
     */
    @OnClick({R.id.icon_back, R.id.tv_search})
    protected void onButtonClick(View v) {
        // When isLogin() reports false, neither the back icon nor the search button does anything.
        if (!isLogin()) {
            return;
        }
        switch (v.getId()) {
            case R.id.icon_back:
                onBackClick();
                break;
            case R.id.tv_search:
                onSearchClick();
                break;
            default:
                break;
        }
    }

    /**
     * 点击返回
     */
    private void onBackClick() {
        finish();
        showOverridePendingAnim();
    }

    /**
     * 获取网络请求结果失败
     */
    private void onHandleFailure() {
        // OkHttp runs enqueue callbacks on a background thread, so the dialog work is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.hideProgressDialog(SelectBranchBankActivity.this);
            }
        });
    }

    /**
     * 获取网络请求结果,成功
     */
    private void onHandleResult(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.hideProgressDialog(SelectBranchBankActivity.this);
                BranchBankBean bean = GlobalJsonUtils.parseObjectByResult(result, BranchBankBean.class);
                // A failed parse, or a response whose success flag is false, yields null and keeps
                // the current rows; the dialog is hidden in either case.
                if (bean != null) {
                    mList = bean.root;
                    mAdapter.update(mList);
                }
            }
        });
    }

    /**
     * 点击搜索
     */
    private void onSearchClick() {
        String keyword = etSearch.getText().toString().trim();
        // An empty or all-space keyword shows a prompt and sends no request.
        if (keyword == null || keyword.equals("")) {
            Toast.makeText(this, "请输入关键字搜索", Toast.LENGTH_SHORT).show();
            return;
        }

        DialogUtils.showLoadingDialog(this);
        AuthenHttpUtils.getBankList(mBankCode, mBankCityCode, keyword)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        onHandleFailure();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Reading the body can throw IOException, which is handled as a failed
                        // request.
                        String result;
                        try {
                            result = response.body().string();
                        } catch (IOException e) {
                            onHandleFailure();
                            return;
                        }
                        LogUtils.d("getBankList，" + result);
                        onHandleResult(result);
                    }
                });
    }

    // -------------------------------------------------------------------------------------------
    // 重写父类的一些方法

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_branch_bank);
        // initView is called directly after setContentView because it binds the views that this
        // layout inflates.
        initView();
    }

    @Override
    protected void initView() {
        // Binding must come first, because initListView uses mListView and the request callbacks
        // touch the adapter.
        ButterKnife.bind(this);

        // The intent values are read before the request below, which sends mBankCode and
        // mBankCityCode.
        initIntentValues();
        initListView();

        // 请求网络

        DialogUtils.showLoadingDialog(this);
        // Unlike a search, which always passes a non-empty keyword, the first request passes null;
        // its response goes through the same handlers.
        AuthenHttpUtils.getBankList(mBankCode, mBankCityCode, null)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        onHandleFailure();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result;
                        try {
                            result = response.body().string();
                        } catch (IOException e) {
                            onHandleFailure();
                            return;
                        }
                        LogUtils.d("getBankList，" + result);
                        onHandleResult(result);
                    }
                });
    }

}
