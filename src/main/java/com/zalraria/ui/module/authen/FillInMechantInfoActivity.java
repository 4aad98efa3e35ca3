/*
 * Collects a merchant's real name, ID number, registration number, settlement account and bank
 * details into the MerchantInfo held by the App, then opens MerchantOpenActivity once every check
 * passes. onCreate fetches or creates that shared MerchantInfo and loads the bank list from the
 * database, and initView fills the form from it. The bank dialog, the city selector and the
 * branch-selection screen each write their choice straight into the same object. toNext checks the
 * fields in a fixed order and stops at the first failure. A typed registration number with no
 * inviter is verified by a background POST before moving on. When MerchantOpenActivity returns
 * RESULT_OK, this screen sets RESULT_OK for its own caller and finishes.
 */
package com.zalraria.ui.module.authen;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.db.DBHelper;
import com.zalraria.db.model.Bank;
import com.zalraria.db.model.City;
import com.zalraria.model.MerchantInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.authen.select.CitySelectorActivity;
import com.zalraria.ui.module.authen.select.SelectBranchBankActivity;
import com.zalraria.ui.view.watcher.CardNoTextWatcher;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.PatternUtils;
import com.zalraria.utils.PayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.x;

/**
 * 绑定商户手动核实
 */
public class FillInMechantInfoActivity extends AppBaseActivity
{
    /**
     * Shows the chosen area as "Province-City", set by the city selector or restored in initView.
     */
    private TextView mBankCityTextView;// 所属地区
    /**
     * 选择联行号
     */
    private static final int REQUEST_BANK_BARNCH = 102;
    /**
     * Request code for every launch of MerchantOpenActivity; onActivityResult handles it first and
     * returns whatever the result code is.
     */
    private static final int REQUEST_PHONE_SELECT = 103;
    /**
     * The same object onCreate stores back with setMerchantInfo, so field edits made here are
     * visible through the App to other screens of the flow.
     */
    private MerchantInfo merchantInfo;
    private TextView mBankTextView;
    private EditText et_user_nameText;
    private EditText et_id_noText;
    private EditText et_organ_idText;
    private LinearLayout invitermerchantlayout;
    /**
     * Filled once by initCityData; showBankDialog and getBankInfo read it directly, so it must be
     * loaded before either runs.
     */
    private List<Bank> mBankList;
    private Button mSearchBranchImageButton;
    private EditText mAccountNoEditText;
    private EditText mConfirmAccountNoEditText;
    private TextView mBranchEditText;
    /**
     * 显示开户银行dialog选择事件
     */
    private AdapterView.OnItemClickListener mBankItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The position indexes mBankList directly because showBankDialog builds its item
            // labels in the same order.
            Bank bank = mBankList.get(position);

            mBankTextView.setText(bank.getName());
            merchantInfo.bankName = bank.getName();
            merchantInfo.bankCode = bank.getCode();
            // 重置支行
            mBranchEditText.setText("");
            // A branch code belongs to one bank, so picking a bank clears both branch fields, and
            // toNext then refuses to continue until a new branch is chosen.
            merchantInfo.bankBranch = "";
            merchantInfo.bankBranchCode = "";
        }

    };

    /**
     * 跳转到下一个step
     */
    private void toNext()
    {
        // Spaces are removed before any check, so grouped input such as "6222 0212 3456 7890" is
        // compared and stored as 16 plain digits.
        String accountNo = mAccountNoEditText.getText().toString().replace(" ", "").trim();
        String confirmAccountNo = mConfirmAccountNoEditText.getText().toString().replace(" ", "").trim();
        String userName = et_user_nameText.getText().toString().trim();
        String idNo = et_id_noText.getText().toString().trim();
        String organId = et_organ_idText.getText().toString().trim();
        // Checks run top to bottom and only the first failure is reported. Nothing is written to
        // merchantInfo until every check has passed.
        if (TextUtils.isEmpty(userName))
        {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            et_user_nameText.requestFocus();
        }
        else if (TextUtils.isEmpty(idNo))
        {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
            et_id_noText.requestFocus();
        }
        else if (!PayUtils.idCardNumber(idNo))
        {
            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
            et_id_noText.requestFocus();
        }
        else if (!(getUserInfo().getInviterMerchantId() != null && !getUserInfo().getInviterMerchantId().equals("")) && organId.length() != 8)
        {
            Toast.makeText(this, "请输入8位有效的注册编号", Toast.LENGTH_SHORT).show();
            et_organ_idText.requestFocus();
        }
        else if (TextUtils.isEmpty(accountNo) || (accountNo).length() < 15)
        {
            Toast.makeText(this, "请输入正确的收款账号", Toast.LENGTH_SHORT).show();
            mAccountNoEditText.requestFocus();
        }
        else if (!PatternUtils.CardNoMatcher(accountNo))
        {
            Toast.makeText(this, "请输入正确的收款账号", Toast.LENGTH_SHORT).show();
            mAccountNoEditText.requestFocus();
        }
        else if (!accountNo.equals(confirmAccountNo))
        {
            Toast.makeText(this, "两次输入的收款账号不一致", Toast.LENGTH_SHORT).show();
            mConfirmAccountNoEditText.requestFocus();
        }
        else if (TextUtils.isEmpty(merchantInfo.bankCityCode))
        {
            Toast.makeText(this, "请选择银行所属省份", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(merchantInfo.bankBranchCode))
        {
            Toast.makeText(this, "请选择所属支行", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // accName and userName both take the real name entered above.
            merchantInfo.accName = userName;
            merchantInfo.accNo = accountNo;
            merchantInfo.IdNo = idNo;
            merchantInfo.organId = organId;
            merchantInfo.userName = userName;
            // An empty organId can reach this point only with an inviter, because the 8-length
            // check rejects it otherwise. It falls back to the app's organ id and goes straight
            // on. Without an inviter the id is checked on the server; with an inviter and a typed
            // id, the flow also goes straight on.
            if (TextUtils.isEmpty(organId))
            {
                merchantInfo.organId = getApp().getAppOrganId();
                startActivityForResult(new Intent(FillInMechantInfoActivity.this, MerchantOpenActivity.class), REQUEST_PHONE_SELECT);
            }
            else if (!(getUserInfo().getInviterMerchantId() != null && !getUserInfo().getInviterMerchantId().equals("")))
            {
                checkOrganId(organId);
            }
            else
            {
                startActivityForResult(new Intent(FillInMechantInfoActivity.this, MerchantOpenActivity.class), REQUEST_PHONE_SELECT);
            }
        }
    }

    /**
     * 判别身份证号
     *
     * @param str
     * @return
     */
    private boolean idCardNumber(String str)
    {
        String regex = "^\\d{15}|^\\d{17}([0-9]|X|x)$";// 身份证号正则表达式
        boolean isCorrect = isCorrect(regex, str);
        return isCorrect;
    }

    /**
     * Shows a progress dialog and posts cmd=checkOrganId with the number to the webapp URL inside
     * an AsyncTask. Toasts and navigation are posted with runOnUiThread because doInBackground
     * runs off the UI thread.
     */
    private void checkOrganId(final String organId)
    {

        DialogUtils.showProgressDialog(this, "正在验证商户信息...");
        putAsyncTask(new AsyncTask<String, String, Boolean>()
        {
            @Override
            protected Boolean doInBackground(String... params)
            {
                try
                {
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("cmd", "checkOrganId");
                    data.put("organId", organId);
                    try
                    {
                        String resultStr = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), data);
                        // A null or empty response returns false without a toast; the finally
                        // block still hides the dialog.
                        if (resultStr == null || resultStr.equals(""))
                        {
                            return false;
                        }
                        // The body must be a JSON object with a boolean "success" and a string
                        // "message". A non-JSON body or a missing key throws into the catch below.
                        final JSONObject resultObj = new JSONObject(resultStr);
                        final boolean success = resultObj.getBoolean("success");
                        final String message = resultObj.getString("message");
                        if (!success)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Toast.makeText(FillInMechantInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                                    et_organ_idText.requestFocus();
                                }
                            });
                            return false;
                        }
                        else
                        {
                            // On success MerchantOpenActivity opens with REQUEST_PHONE_SELECT, so
                            // its result goes through the same handling as the direct launches in
                            // toNext.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Intent intent = new Intent(FillInMechantInfoActivity.this, MerchantOpenActivity.class);
                                    startActivityForResult(intent, REQUEST_PHONE_SELECT);
                                }
                            });
                        }
                    }
                    catch (Exception e)
                    {
                        // Any network or parsing failure is reported as a nonexistent registration
                        // number, whatever the actual cause.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(FillInMechantInfoActivity.this, "注册编号不存在", Toast.LENGTH_SHORT).show();
                                et_organ_idText.requestFocus();
                            }
                        });
                        return false;

                    }
                    return true;
                }
                finally
                {
                    // Runs on every exit path, including the early returns, so the progress dialog
                    // never stays up after the task ends.
                    DialogUtils.hideProgressDialog(FillInMechantInfoActivity.this);
                }

            }
        });
    }

    /**
     * 判别方法
     *
     * @param regex 正则表达式字符串
     * @param str   要匹配的字符串
     * @return 如果str 符合 regex的正则表达式格式,返回true, 否则返回 false;
     */
    public static boolean isCorrect(String regex, String str)
    {
        // matches() requires the entire string to fit the pattern, not just a part of it; the
        // pattern is compiled again on each call.
        return Pattern.compile(regex).matcher(str).matches();

    }

    /**
     * 初始化城市数据，优化加载速度
     */
    private void initCityData()
    {
        try
        {
            // The bank list is read from the database once here, so opening the bank dialog does
            // not query it again.
            mBankList = App.instance.getDbHelper().getBankList();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取开户银行
     *
     * @param bankCode 银行代码
     * @param cityCode 所属地区代码
     */
    private void getBankInfo(String bankCode, String cityCode)
    {
        // Rebuilds the display names from stored codes when the saved info lacks them. The city
        // lookup also fills in the province from the city's parent. If no city is found, the four
        // city fields stay unchanged.
        DBHelper instance = App.instance.getDbHelper();
        for (Bank bank : mBankList)
        {
            // equals(null) is false, so a null bankCode matches nothing and leaves bankName as it
            // was.
            if (bank.getCode().equals(bankCode))
                merchantInfo.bankName = bank.getName();
        }

        City city = instance.getCityById(cityCode);
        if (city != null)
        {
            merchantInfo.bankProvince = city.getParentName();
            merchantInfo.bankProvinceCode = city.getParentId();
            merchantInfo.bankCity = city.getName();
            merchantInfo.bankCityCode = city.getId();
        }

    }

    /**
     * 下一步事件
     *
     * @param view
     */
    private void onNextButtonClick(View view)
    {
        toNext();
    }

    /**
     * 开户银行点击事件
     *
     * @param view
     */
    private void onBankNameClick(View view)
    {
        showBankDialog();
    }

    /**
     * 所属地区点击事件
     *
     * @param view
     */
    private void onChooseBankCityClick(View view)
    {
        CitySelectorActivity.show(FillInMechantInfoActivity.this, new CitySelectorActivity.CitySelectedListener()
        {
            @Override
            public void selected(City city)
            {
                // Parent and city names are joined with a dash; for example, parent "Hubei" and
                // city "Wuhan" display as "Hubei-Wuhan".
                mBankCityTextView.setText(city.getParentName() + "-" + city.getName());
                merchantInfo.bankCity = city.getName();
                merchantInfo.bankCityCode = city.getId();
                merchantInfo.bankProvince = city.getParentName();
                merchantInfo.bankProvinceCode = city.getParentId();
            }
        });
    }

    /**
     * 支行地区：进入选择联行号页面
     *
     * @param view
     */
    private void onSearchBranchClick(View view)
    {
        startSelectBankActivity();
    }

    /**
     * 进入支行选择页面：判断是否已选择了开户银行和所属地区
     */
    private void startSelectBankActivity()
    {
        // The text currently shown for the branch is passed to the branch screen along with the
        // bank and city codes.
        String bankName = mBranchEditText.getText().toString().trim();
        // Only null counts as unselected here, whereas toNext tests for emptiness. A bank or city
        // pick always sets these codes from the chosen record.
        if (merchantInfo.bankCode == null)
        {
            Toast.makeText(this, "请选择开户银行", Toast.LENGTH_SHORT).show();
        }
        else if (merchantInfo.bankCityCode == null)
        {
            Toast.makeText(this, "请选择银行所属地区", Toast.LENGTH_SHORT).show();
        }
        else
        {
            SelectBranchBankActivity.actionStartForResult(this, merchantInfo.bankCode, merchantInfo.bankCityCode, bankName,
                    REQUEST_BANK_BARNCH);
        }
    }

    /**
     * 显示开户银行列表
     */
    private void showBankDialog()
    {
        String[] bankItems = new String[mBankList.size() + 1];
        for (int i = 0; i < mBankList.size(); i++)
        {
            bankItems[i] = mBankList.get(i).getName();
        }
        // Item clicks go to mBankItemClickListener, which stores both the name and the code of the
        // bank at the clicked position.
        DialogUtils.showTextItemSelectDialog(this, "请选择开户银行", bankItems, mBankItemClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results from MerchantOpenActivity never reach super. RESULT_OK is passed on and this
        // screen closes; any other result leaves the form open for editing.
        if (requestCode == REQUEST_PHONE_SELECT)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                setResult(RESULT_OK);
                finish();
            }
            return;
        }
        // The branch screen returns "name" and "code" extras. Both are trimmed and stored, and the
        // name is also shown in the branch field.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_BANK_BARNCH)
        {
            if (data != null)
            {
                // 更新显示支行
                mBranchEditText.setText(data.getStringExtra("name").trim());
                merchantInfo.bankBranch = data.getStringExtra("name").trim();
                merchantInfo.bankBranchCode = data.getStringExtra("code").trim();
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);// super.onActivityResult负责传递事件给Fragment
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_merchant_manual_review);
        x.view().inject(this);
        App.instance.addBindmerchantActivity(this);
        checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reusing the stored MerchantInfo means returning to this screen shows the earlier
        // entries. A fresh one is stored back so later screens share it.
        merchantInfo = getApp().getMerchantInfo();
        if (merchantInfo == null)
        {
            merchantInfo = new MerchantInfo();
        }
        getApp().setMerchantInfo(merchantInfo);
        // Must run before initView, because initView may call getBankInfo, which iterates over
        // mBankList.
        initCityData();
        initView();
    }

    @Override
    protected void initView()
    {
        super.initView();
        // If the user is not logged in, the screen closes before any views are looked up or
        // listeners attached.
        if (!isLoginAndLoadConfig())
        {
            finish();
            return;
        }
        mBankTextView = (TextView) findViewById(R.id.tv_bank_name);
        mBankCityTextView = (TextView) findViewById(R.id.tv_bank_city);
        mBranchEditText = (TextView) findViewById(R.id.et_branch);
        mSearchBranchImageButton = (Button) findViewById(R.id.icon_search_branch);
        invitermerchantlayout = (LinearLayout) findViewById(R.id.invitermerchantlayout);
        mAccountNoEditText = (EditText) findViewById(R.id.et_card_no);
        mConfirmAccountNoEditText = (EditText) findViewById(R.id.et_commit_card_no);
        et_user_nameText = (EditText) findViewById(R.id.et_user_name);
        et_id_noText = (EditText) findViewById(R.id.et_id_no);
        et_organ_idText = (EditText) findViewById(R.id.et_organ_id);

        if (merchantInfo != null)
        {
            // A missing bank name, city or province triggers a lookup from the stored bankCode and
            // bankCityCode.
            if (merchantInfo.bankName == null || merchantInfo.bankCity == null || merchantInfo.bankProvince == null)
            {
                getBankInfo(merchantInfo.bankCode, merchantInfo.bankCityCode);
            }

            if (merchantInfo.bankProvince != null && merchantInfo.bankCity != null)
            {
                mBankCityTextView.setText(merchantInfo.bankProvince + "-" + merchantInfo.bankCity);
            }
            // 显示银行账号
            if (merchantInfo.accNo != null)
            {
                // accNo is stored as digits only. Both fields get the same formatted text, so the
                // confirmation field already matches on return.
                String basc = PayUtils.formatCardNo(merchantInfo.accNo);
                mAccountNoEditText.setText(basc);
                mConfirmAccountNoEditText.setText(basc);
            }
            mBankTextView.setText(merchantInfo.bankName);

            mBranchEditText.setText(merchantInfo.bankBranch);

            // A previously saved organId wins; otherwise the user's registration organ id, if any,
            // is pre-filled.
            if (TextUtils.isEmpty(merchantInfo.organId))
            {
                if (!TextUtils.isEmpty(getUserInfo().getRegOrganId()))
                    et_organ_idText.setText(getUserInfo().getRegOrganId());
            }
            else
                et_organ_idText.setText(merchantInfo.organId);

            // Hiding the registration-number block for invited users matches toNext, which skips
            // the 8-character rule when an inviter id is present.
            if (getUserInfo().getInviterMerchantId() != null && !getUserInfo().getInviterMerchantId().equals(""))
            {
                invitermerchantlayout.setVisibility(View.GONE);
            }
            else
            {
                invitermerchantlayout.setVisibility(View.VISIBLE);
            }

            et_user_nameText.setText(merchantInfo.userName);
            et_id_noText.setText(merchantInfo.IdNo);

        }
        // Every clickable view shares mlistener, which dispatches on the view id.
        mBankCityTextView.setOnClickListener(mlistener);
        mBankTextView.setOnClickListener(mlistener);
        mBranchEditText.setOnClickListener(mlistener);
        findViewById(R.id.icon_back).setOnClickListener(mlistener);
        findViewById(R.id.btn_next).setOnClickListener(mlistener);
        mSearchBranchImageButton.setOnClickListener(mlistener);

        // Both account fields get the card-number watcher. toNext requires both to match.
        mAccountNoEditText.addTextChangedListener(new CardNoTextWatcher(mAccountNoEditText));
        mConfirmAccountNoEditText.addTextChangedListener(new CardNoTextWatcher(mConfirmAccountNoEditText));
    }

    /**
     * 点击事件
     */
    private View.OnClickListener mlistener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The search icon and the branch field both open branch selection through the same
            // route.
            switch (v.getId())
            {
                case R.id.btn_next: // 下一步
                    onNextButtonClick(v);
                    break;
                case R.id.icon_back: // 返回
                    finish();
                    break;
                case R.id.layout_search: // 搜索
                case R.id.icon_search_branch: // 搜索
                    onSearchBranchClick(v);
                    break;
                case R.id.tv_bank_name: // 开户银行
                    onBankNameClick(v);
                    break;
                case R.id.tv_bank_city: // 所属地区
                    onChooseBankCityClick(v);
                    break;
                case R.id.et_branch: // 选择支行
                    onSearchBranchClick(v);
                    break;
                default:
                    break;
            }

        }
    };

    //
    // 定位权限
    //
    public static final int ACCESS_FINE_LOCATION = 1001;

    //
    // 权限检测
    //
    public void CheckPermission()
    {
        // Requests fine location only when it is not yet granted. The answer arrives in
        // onRequestPermissionsResult with request code ACCESS_FINE_LOCATION.
        int camPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        if (camPermission != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults)
    {
        // 请求被中断时 grantResults 为空
        if (requestCode == ACCESS_FINE_LOCATION && grantResults.length > 0)
        {
            // Only the first result is read because a single permission is requested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // true
            }
            else
            {
                // false
            }
        }
    }
}
