/*
 * Starts the ID card scanner on the UI thread and passes this activity as the result listener.
 * When onCardDetected reports success, it stores the issuing office, the validity date and the
 * card image in the shared ScanIDInfo, saves that image to a file as picture B, releases the
 * scanner and opens IdInfoActivity. onRestart closes the screen, so coming back to it does not
 * show a finished scanner again.
 */
package com.zalraria.ui.module.authen;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.PictureUtils;

import exocr.a.a_2;
import exocr.exocrengine.b_2;
import exocr.idcard.i;

import java.io.ByteArrayOutputStream;

public class IdScanActivity extends AppBaseActivity implements a_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_merchant_info_step1_new_back);
        App.instance.addBindmerchantActivity(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                i.a().d(false);
                i.a().a(IdScanActivity.this, IdScanActivity.this);
            }
        });

    }

    @Override
    public void onCardDetected(boolean result) {
        // The result object is fetched before the flag is checked but is only read when result is
        // true; a false result leaves the screen unchanged.
        b_2 cardResult = i.a().s();
        if (result) {

            App.instance.getScanIDInfo().setOffice(cardResult.j);
            App.instance.getScanIDInfo().setValiddate(cardResult.k);

            Bitmap bitmap = cardResult.n;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value of 100; the same bitmap is
            // both kept as bytes and written to a file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            App.instance.getScanIDInfo().setFacebitmapByte(bytes);
            String path = PictureUtils.saveBitmap(bitmap);
            App.instance.getScanIDInfo().setIdentityPicBPath(path);

            // 务必调用此方法进行释放
            i.a().v();

            // 结果展示在新的界面
            startActivity(IdInfoActivity.class);

        }
    }

    @Override
    public void onCameraDenied() {
    }

    /**
     * Runs when the activity returns from the stopped state, for example when the user goes back
     * from IdInfoActivity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

}
