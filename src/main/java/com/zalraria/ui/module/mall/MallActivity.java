/*
 * Hosts two tabs, tvSelfProduct and tvQualitySeller, and each tab shows its own fragment inside
 * fl_content. initView binds the tab views, recovers any fragments the FragmentManager already
 * holds under their tags, and then simulates a tap on the self-product tab. Every tap goes through
 * onButtonClick. It hides both fragments and resets both tab styles, then creates or shows the
 * chosen fragment and commits it all in one transaction.
 */
package com.zalraria.ui.module.mall;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.mall.qualityseller.QualitySellerFragment;
import com.zalraria.ui.module.mall.selfproduct.SelfProductFragment;

public class MallActivity extends AppBaseActivity {

    @Bind(R.id.tv_quality_seller)
    TextView tvQualitySeller;
    @Bind(R.id.tv_self_product)
    TextView tvSelfProduct;
    private FragmentManager mFragmentManager;
    private SelfProductFragment mSelfProductFragment;
    private QualitySellerFragment mQualitySellerFragment;
    /**
     * The tags let findFragmentByTag recover fragments after the activity is recreated, so they
     * are not added to fl_content a second time.
     */
    private static final String TAG_SELF_PRODUCT = "self_product";
    private static final String TAG_QUALITY_SELLER = "quality_seller";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        // initView must run after setContentView because ButterKnife.bind searches the inflated
        // layout.
        initView();
    }


    @Override
    protected void initView() {
        ButterKnife.bind(this);
        mFragmentManager=getSupportFragmentManager();
        // After a recreation these return the restored fragments; on a first launch both are null
        // and each is created on the first tap of its tab.
        mSelfProductFragment = (SelfProductFragment) mFragmentManager.findFragmentByTag(TAG_SELF_PRODUCT);
        mQualitySellerFragment = (QualitySellerFragment) mFragmentManager.findFragmentByTag(TAG_QUALITY_SELLER);
        // performClick drives onButtonClick, so the self-product tab is selected and its fragment
        // added at start; this depends on mFragmentManager being set above.
        tvSelfProduct.performClick();
    }


    @OnClick({R.id.tv_self_product,R.id.tv_quality_seller})
    protected void onButtonClick(View view) {
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();
        // Hiding both first leaves only the chosen fragment visible after the commit; the null
        // checks skip fragments that have not been created yet.
        hideAllFragment(mFragmentTransaction);
        setAllSelectedFalse();
        switch (view.getId()) {
            case R.id.tv_self_product:
                setSelected1();
                // A newly added fragment is already visible, so show is called only for an
                // existing one.
                if (mSelfProductFragment == null) {
                    mSelfProductFragment = new SelfProductFragment();
                    mFragmentTransaction.add(R.id.fl_content,
                            mSelfProductFragment, TAG_SELF_PRODUCT);
                } else {
                    mFragmentTransaction.show(mSelfProductFragment);
                }
                break;
            case R.id.tv_quality_seller:
                setSelected2();
                if (mQualitySellerFragment == null) {
                    mQualitySellerFragment = new QualitySellerFragment();
                    mFragmentTransaction.add(R.id.fl_content,
                            mQualitySellerFragment, TAG_QUALITY_SELLER);
                }
                // Runs for both a newly added and an existing fragment.
                mFragmentTransaction.show(mQualitySellerFragment);

                break;
            default:
                break;
        }
        // The hide, add and show steps all take effect together on commit; an unlisted ID would
        // commit only the hides.
        mFragmentTransaction.commit();
    }
    private void hideAllFragment(FragmentTransaction transaction) {
        if (mSelfProductFragment != null) {
            transaction.hide(mSelfProductFragment);
        }
        if(mQualitySellerFragment !=null){
            transaction.hide(mQualitySellerFragment);
        }
    }

    private void setSelected1(){
        tvSelfProduct.setSelected(true);
        tvSelfProduct.setTextColor(getResources().getColor(R.color.app_main_color));
    }

    private void setSelected2(){
        tvQualitySeller.setSelected(true);
        tvQualitySeller.setTextColor(getResources().getColor(R.color.app_main_color));
    }


    /**
     * Both tabs go back to the disabled color before one is highlighted again, so exactly one tab
     * looks selected after each click.
     */
    private void setAllSelectedFalse(){
        tvSelfProduct.setSelected(false);
        tvQualitySeller.setSelected(false);
        tvSelfProduct.setTextColor(getResources().getColor(R.color.app_disabled_color));
        tvQualitySeller.setTextColor(getResources().getColor(R.color.app_disabled_color));
    }
}
