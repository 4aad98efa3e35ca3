/*
 * Acts as the DownloadCallback for one upgrade: it shows a progress dialog, updates it as the
 * download advances, and installs the APK at apkPath on success. onDownloadPreare builds the
 * dialog and its views. onChangeProgress routes percentages through a Handler to those views.
 * onCancel exposes the Cancel flag. onCompleted closes the dialog and either installs or shows the
 * error, so onDownloadPreare must run before any progress arrives.
 */
package com.zalraria.widget.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.Constants;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.dialog.CustomDialog;
import com.zalraria.utils.IntentUtil;

import java.io.File;

public class DownloadInstall implements DownloadCallback {
    private Context mContext;
    private String apkPath;
    private UpgradeInfo apkInfo;
    private String apkVersion;
    private LayoutInflater inflater;

    private CustomDialog downloadDialog;
    private TextView textView;
    private ProgressBar progressView;
    
    /**
     * Set true only by the dialog's Cancel button and never cleared, so onCancel keeps returning
     * true from then on.
     */
    private boolean interceptFlag = false;
    private final int UPDATE_UI = 1;

    public DownloadInstall(Context context, String filePath, UpgradeInfo apkInfo) {
        super();

        this.mContext = context;
        this.apkPath = filePath;
        this.apkInfo = apkInfo;
        this.apkVersion = apkInfo.getVersion();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns silently if the file is missing; otherwise opens it as a package archive in a new
     * task, then kills this process.
     */
    private void installApk(){
    	File apkFile = new File(apkPath);  
        if (!apkFile.exists()) {  
            return;  
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
		i.putExtra("android.intent.extra.RETURN_RESULT", true);
        i.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");  
        mContext.startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    
	/**
	 * A Handler built without a Looper binds to the creating thread, so progress posted from any
	 * thread reaches the views on that thread.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_UI) {
            	int progress = (Integer) msg.obj;
            	
            	textView.setText("进度：" + progress + "%");
            	progressView.setProgress(progress);
            }
        }
    };
	
	@Override
	public boolean onCancel() {
		return interceptFlag;
	}

	@Override
	public void onChangeProgress(int progress) {
		// The percentage is boxed into msg.obj and unboxed in handleMessage; for example, 42 sets
		// the text "进度：42%" and moves the bar to 42.
		Message msg = new Message();
        msg.what = UPDATE_UI;
        msg.obj = progress;
        handler.sendMessage(msg);
	}

	@Override
	public void onCompleted( boolean isSuccess,String msg) {
		
		// The dialog is dismissed before either branch; an exception from dismissing or starting
		// the installer shows a fixed failure toast instead.
		try {
			if(downloadDialog != null){
				downloadDialog.dismiss();
			}
			
			if(isSuccess){
				installApk();
			}else{
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			Toast.makeText(mContext, "安装失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDownloadPreare() {
		
		// When checkSoftStage returns false, nothing is set up and the dialog and progress views
		// are not created.
		if(IntentUtil.checkSoftStage(mContext)){
			File file = new File(Constants.APK_SAVE_PATH);
			if (!file.exists()) {
				file.mkdir();
			}

	        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
	        builder.setIcon(0xE6B3).
	        	setIconColor(0xFF00FF00).
	        	setTitle("正在下载新版本");
	        
	        View view = inflater.inflate(R.layout.include_upgrade_progress, null);
	 
	        textView = (TextView) view.findViewById(R.id.progressCount_text);
	        textView.setText("进度：0%");
	        progressView = (ProgressBar) view.findViewById(R.id.progressbar);
	        
	        builder.setContentView(view);
	        
	        // An updateType of exactly "1" gets no Cancel button and, below, cannot be closed by
	        // Back or an outside touch; null or any other value gets Cancel.
	        if(apkInfo.getUpdateType() == null || !apkInfo.getUpdateType().equals("1")){	
		        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog,int which) {
		            	try {
		            		dialog.dismiss();
		            		interceptFlag = true;
		            	} catch (Exception e) {
		            	}
		            }
		        });
	        }
	        downloadDialog = builder.create();
	        
	        if(apkInfo.getUpdateType() != null && apkInfo.getUpdateType().equals("1")){		
	        	downloadDialog.setCanceledOnTouchOutside(false);
	        	downloadDialog.setCancelable(false);	        		        
	        }
	        
	        downloadDialog.show();
		}
	}
}
