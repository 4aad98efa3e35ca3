package com.zalraria.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;

import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

public class ContactActivity extends AppBaseActivity {
    @ViewInject(R.id.text_copyright)
    TextView textCopyRight;
    @ViewInject(R.id.text_version_info)
    TextView txtVersionInfo;
    @ViewInject(R.id.htv_tel)
    TextView htvTel;

    @Override
    @SuppressWarnings("unused")
    protected void initView() {
        super.initView();

        // Both the back icon and the phone text share one listener that branches on the clicked
        // view's id.
        findViewById(R.id.icon_back).setOnClickListener(mlistener);
        htvTel.setOnClickListener(mlistener);

        String version = "Android版：V" + getApp().getVersionName();
        txtVersionInfo.setText(version);

        // 动态设置客服
        String tel = App.instance.getTel();
        htvTel.setText(tel);
        textCopyRight.setText(App.instance.getCompanyCopyRight());
    }

    private View.OnClickListener mlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.icon_back:
                    ContactActivity.this.finish();
                    break;
                case R.id.htv_tel:
                    // Dashes are stripped before building the tel: URI, so a number shown as 12-34
                    // is passed as 1234.
                    String tel = App.instance.getTel().replace("-", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + tel));
                    ContactActivity.this.startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view and injection must come before initView, which uses the injected
        // TextViews.
        setContentView(R.layout.activity_contact);
        x.view().inject(this);
        initView();
    }
}
