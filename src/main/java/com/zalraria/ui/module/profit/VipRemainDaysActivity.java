/*
 * Shows how many swipe-card VIP days the user has left, plus a paged list of VIP records. The
 * summary comes from the shared App user bean. List pages come from ProfitHttpUtils.getVipDetail,
 * which is called with an offset, a page size and an optional vip type. The first load,
 * pull-to-refresh and the keyboard search action all reset the offset to 0. Pull-up adds one page
 * size to the offset. Every network callback moves its work to the UI thread, which hides the
 * loading dialog and then passes each page to the adapter.
 */
package com.zalraria.ui.module.profit;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.ui.module.global.http.HttpCallBack;
import com.zalraria.ui.module.login.bean.UserBean;
import com.zalraria.ui.module.profit.adapter.VipRemainDaysAdapter;
import com.zalraria.ui.module.profit.bean.VipRemainDaysBean;
import com.zalraria.ui.module.profit.http.ProfitHttpUtils;
import com.zalraria.utils.DateUtils;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.SoftInputUtils;
import com.zalraria.utils.ToastUtils;
import com.zalraria.widget.pullview.PullToRefreshLayout;
import com.zalraria.widget.pullview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class VipRemainDaysActivity extends AppBaseActivity {

    @Bind(R.id.iv_loading)
    ImageView ivLoading;
    @Bind(R.id.listview)
    PullableListView mListView;
    @Bind(R.id.tv_swing_card_remain_date)
    TextView tvSwingCardRemainDate;
    @Bind(R.id.tv_swing_card_remain_days)
    TextView tvSwingCardRemainDays;
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.pull_to_refresh_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    private VipRemainDaysAdapter mAdapter;
    /**
     * Starts empty and is shared with the adapter when it is built. onHandleResult later reassigns
     * it to the page it just received.
     */
    private List<VipRemainDaysBean.RootBean> mList = new ArrayList<VipRemainDaysBean.RootBean>();

    /**
     * Offset of the most recently requested page. It is reset to 0 for each first-page load and
     * grows by mLimit for each load-more.
     */
    private int mStart = 0;
    private int mLimit = 20;
    /**
     * Filter used by the last first-page load, kept so that load-more asks for the same filtered
     * list.
     */
    private String mVipType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_remain_days);
        initView();
        // First load shows the loading dialog and passes no vip type filter.
        handleHttpListDefault(true, null);
    }

    @Override
    protected void initView() {
        // Binding has to come before refreshAll, because refreshAll writes into the bound
        // TextViews.
        ButterKnife.bind(this);
        refreshAll();
        initListView();
        initPullToRefresh();
        initEditText();
    }

    @OnClick({
            R.id.icon_back, R.id.et_search
    })
    protected void onButtonClick(View view) {
        // When isLogin reports false, neither click does anything.
        if (!isLogin())
            return;
        switch (view.getId()) {
            case R.id.icon_back:
                onBackClick();
                break;
            case R.id.et_search:
                onSearchClick();
                break;
        }
    }

    private void onSearchClick() {

    }

    private void initEditText() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The text typed in the field is sent as the vipType filter for a fresh first
                // page. Returning false leaves the event unconsumed, so the editor's default
                // handling still runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    SoftInputUtils.hideSoftInput(VipRemainDaysActivity.this, textView);
                    //请求
                    String name = etSearch.getText().toString();
                    handleHttpListDefault(true, name);
                }
                return false;
            }
        });
    }

    private void onBackClick() {
        finish();
    }

    /**
     * Any non-zero result is passed on as 1, so only 0 keeps its own meaning.
     */
    private void refreshFinish(int result) {
        if (result == 0) {
            mPullToRefreshLayout.refreshFinish(0);
        } else {
            mPullToRefreshLayout.refreshFinish(1);
        }
    }

    private void loadMoreFinish(int result) {
        if (result == 0) {
            mPullToRefreshLayout.loadmoreFinish(0);
        } else {
            mPullToRefreshLayout.loadmoreFinish(1);
        }
    }

    private void initPullToRefresh() {
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh reloads the first page with a null filter and no dialog, so any search
                // text is no longer applied.
                handleHttpListDefault(false, null);
                // The refresh indicator is closed as soon as the request is sent, not when the
                // reply arrives.
                refreshFinish(0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                handleHttpListLoadMore();
                loadMoreFinish(0);
            }
        });
    }

    private void initListView() {
        mAdapter = new VipRemainDaysAdapter(this, mList);
        // Pull-up is allowed at first; onHandleResult then turns it on or off by comparing against
        // the server's total.
        mListView.setCanPullUp(true);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    private void refreshAll() {
        refreshVipDays();
        refreshVipDate();
    }

    /**
     * A null or "0" day count shows the expired text. Any other value is parsed as an int, so a
     * non-numeric string throws NumberFormatException. The day count goes to
     * DateUtils.addDaysToString, and the expiry suffix is appended to its result.
     */
    private void refreshVipDate() {
        UserBean userInfo = App.instance.userBean;
        if (userInfo != null) {
            String remainDays = userInfo.posRemainderDays;
            String result = "";
            if (remainDays != null && !remainDays.equals("0")) {
                result = DateUtils.addDaysToString(Integer.parseInt(remainDays)) + "到期";
            } else {
                result = "已到期";
            }
            tvSwingCardRemainDate.setText(result);
        }
    }

    private void refreshVipDays() {
        UserBean userInfo = App.instance.userBean;
        if (userInfo != null) {
            String remainDays = userInfo.posRemainderDays;
            // A missing day count is shown as "0" rather than "null".
            String remainDaysStr = (remainDays == null) ? "0" : remainDays;
            String tip = "刷卡VIP剩余天数：" + remainDaysStr + "天 ";
            SpannableString ss = new SpannableString(tip);
            int tip_end = tip.indexOf("天 ");
            // 10 is the length of the prefix "刷卡VIP剩余天数：", so the colored span starts at the first
            // digit. indexOf finds the first "天 " after the number; the prefix only holds "天数".
            // Example: with "15", the tip is "刷卡VIP剩余天数：15天 ", the end index is 12, and characters
            // 10 to 12 ("15") are drawn in vip_red.
            int tip_start = 10;
            int color = getResources().getColor(R.color.vip_red);
            ss.setSpan(new ForegroundColorSpan(color), tip_start, tip_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvSwingCardRemainDays.setText(ss);
        }
    }

    /**
     * onHandleResult uses these to decide how a page reaches the adapter: DEFAULT goes to update
     * and LOAD_MORE goes to addData.
     */
    public static final int DEFAULT = 1;
    public static final int LOAD_MORE = 2;

    private void handleHttpListDefault(boolean showLoading, String vipType) {
        if (showLoading)
            DialogUtils.showLoadingDialog(this);
        // Resetting to 0 here means a later load-more starts from the second page of this new
        // query.
        mStart = 0;
        mVipType = vipType;
        ProfitHttpUtils.getVipDetail(vipType, mStart, mLimit, new HttpCallBack() {
            @Override
            public void onFailure(Exception e) {
                onHandleFailure(e);
            }

            @Override
            public void onSuccess(String s) {
                onHandleResult(s, DEFAULT);
            }
        });
    }

    private void handleHttpListLoadMore() {
        // The offset advances before the request, so the second page asks for offset 20, limit 20.
        // Load-more sends the vipType used by the last first-page load.
        mStart = mStart + mLimit;
        ProfitHttpUtils.getVipDetail(mVipType, mStart, mLimit, new HttpCallBack() {
            @Override
            public void onFailure(Exception e) {
                // Rolls the offset back, so the next pull-up asks for the same page again.
                // Example: 20 goes back to 0, and the retry requests 20 again.
                mStart -= mLimit;
                onHandleFailure(e);
            }

            @Override
            public void onSuccess(String s) {
                onHandleResult(s, LOAD_MORE);
            }
        });
    }

    private void onHandleFailure(Exception e) {
        // The UI work is posted with runOnUiThread, so it runs on the main thread whatever thread
        // the callback uses.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //加载失败
                DialogUtils.hideProgressDialog(VipRemainDaysActivity.this);
                ToastUtils.showTimeOutToast(VipRemainDaysActivity.this);
            }
        });
    }

    private void onHandleResult(final String s, final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //加载完成
                DialogUtils.hideProgressDialog(VipRemainDaysActivity.this);
                // When the response reports that the user is not logged in, a toast is shown and
                // the list is left as it is.
                if (!GlobalJsonUtils.isLogin(s)) {
                    ToastUtils.showNotLoginToast(VipRemainDaysActivity.this);
                } else {
                    //解析JSON
                    VipRemainDaysBean vipRemainDaysBean = GlobalJsonUtils.parseObjectByResult(s, VipRemainDaysBean.class);
                    if (vipRemainDaysBean != null) {
                        // mList now holds only this page, not the rows accumulated so far.
                        mList = vipRemainDaysBean.root;
                        String totalProperty = vipRemainDaysBean.totalProperty;
                        // parseInt throws if totalProperty is null or not numeric.
                        int total = Integer.parseInt(totalProperty);
                        // Pull-up stays on while rows remain past this page. Example: with limit
                        // 20 and total 45, offset 20 gives 40 < 45, so it stays on. Offset 40
                        // gives 60, which is not below 45, so it turns off.
                        if (mStart + mLimit < total) {
                            mListView.setCanPullUp(true);
                        } else {
                            mListView.setCanPullUp(false);
                        }
                        switch (type) {
                            case DEFAULT:
                                mAdapter.update(mList);
                                break;
                            case LOAD_MORE:
                                mAdapter.addData(mList);
                                break;
                        }
                    }
                }
            }
        });
    }
}
