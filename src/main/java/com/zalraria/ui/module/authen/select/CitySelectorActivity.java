/*
 * Lets the user pick a city from the local database. initView fills the full list from DBHelper,
 * and each search edit swaps in a second list with the matches, or a no-result text. Both lists
 * share one click listener, which reloads the city by id, hands it to the listener stored by
 * show(), then finishes. The listener lives in a static field set by show(), so this screen should
 * be opened only through show().
 */
package com.zalraria.ui.module.authen.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalraria.db.DBHelper;
import com.zalraria.db.model.City;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.AbstractListAdapter;
import com.zalraria.ui.base.appbase.AppBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 城市选择：列出数据库中的城市（按拼音排序），输入汉字、拼音或首字母搜索；
 * 选中后把带省份名的城市交给 show 时传入的监听器。
 */
public class CitySelectorActivity extends AppBaseActivity {

    public interface CitySelectedListener {
        void selected(City city);
    }

    /** 当前打开的选择页的监听器，选中或关闭后清除 */
    private static CitySelectedListener sListener;

    @ViewInject(R.id.et_search)
    EditText etSearch;
    @ViewInject(R.id.listview)
    ListView mCityListView;
    @ViewInject(R.id.search_result)
    ListView mResultListView;
    @ViewInject(R.id.text_noresult)
    TextView textNoResult;

    private DBHelper mDbHelper;
    private CityAdapter mResultAdapter;

    public static void show(Activity activity, CitySelectedListener listener) {
        // Overwrites any earlier listener, so only the most recently shown selector gets results.
        sListener = listener;
        activity.startActivity(new Intent(activity, CitySelectorActivity.class));
    }

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads from whichever list was clicked, since the full list and the result list both
            // use this listener.
            City city = (City) parent.getAdapter().getItem(position);
            // 列表中的城市不带省份名，按 id 重新取一次
            City selected = mDbHelper.getCityById(city.getId());
            // If the id no longer resolves, nothing is reported, but the screen still closes.
            if (sListener != null && selected != null) {
                sListener.selected(selected);
            }
            finish();
        }
    };

    private TextWatcher mSearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit; trimming means spaces alone count as an empty keyword and
            // restore the full list.
            search(s.toString().trim());
        }
    };

    /**
     * 关键字为空时显示全部城市，否则显示搜索结果，没有结果时显示提示
     */
    private void search(String keyword) {
        if (keyword.length() == 0) {
            mCityListView.setVisibility(View.VISIBLE);
            mResultListView.setVisibility(View.GONE);
            textNoResult.setVisibility(View.GONE);
            return;
        }
        // Queried again on each edit; the result adapter is reused and only its data is replaced.
        List<City> result = mDbHelper.getResultCityList(keyword);
        mResultAdapter.setData(result);
        mCityListView.setVisibility(View.GONE);
        // For example, a keyword with zero matches hides both lists and shows the no-result text.
        mResultListView.setVisibility(result.isEmpty() ? View.GONE : View.VISIBLE);
        textNoResult.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run after injection, which onCreate does first; the injected views are null before
        // that.
        mDbHelper = getApp().getDbHelper();
        mCityListView.setAdapter(new CityAdapter(mDbHelper.getCityList()));
        mCityListView.setOnItemClickListener(mItemClickListener);
        mResultAdapter = new CityAdapter(new ArrayList<City>());
        mResultListView.setAdapter(mResultAdapter);
        mResultListView.setOnItemClickListener(mItemClickListener);
        etSearch.addTextChangedListener(mSearchWatcher);
        // Sets the starting visibility: full list shown, result list and no-result text hidden.
        search("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_cityselector_activity_city_selector);
        x.view().inject(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Only a real close clears the listener; a rebuild for a configuration change keeps it for
        // the new instance.
        if (isFinishing()) {
            sListener = null;
        }
        super.onDestroy();
    }

    private class CityAdapter extends AbstractListAdapter<City> {

        CityAdapter(List<City> list) {
            super(CitySelectorActivity.this, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows and inflates a new one only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_cityselector_item_city,
                        parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_city)).setText(mList.get(position).getName());
            return convertView;
        }
    }
}
