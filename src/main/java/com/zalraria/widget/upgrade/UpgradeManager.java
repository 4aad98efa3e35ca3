/*
 * Checks a server for a newer app build or configuration bundle and acts on the reply. check()
 * posts the current app and config versions from a worker thread, turns the JSON reply into one of
 * four result codes and posts that code to handler. The handler runs on the thread that built the
 * manager. It hides the progress dialog, informs the optional listener, and then either shows the
 * download dialog or starts updateConfig. upgradeInfo is the shared state: the worker sets it just
 * before posting CHECK_SUCCESS, and the dialog and config download read it afterwards.
 */
package com.zalraria.widget.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.zalraria.App;
import com.zalraria.AppInitializer;
import com.zalraria.ConfigData;
import com.zalraria.Constants;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.dialog.CustomDialog;
import com.zalraria.utils.AppUtils;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.NumericUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * The no-arg Handler constructor and BigDecimal.ROUND_UP used below are deprecated APIs, so this
 * annotation silences their warnings.
 */
@SuppressWarnings("deprecation")
public class UpgradeManager {
    /**
     * Result codes sent as Message.what to handler and passed unchanged to
     * UpgradeListener.checkResult.
     */
    public static final int CHECK_SUCCESS = 0;
    public static final int CHECK_NOUPGRADE = 1;
    public static final int CHECK_FAIL = 2;
    public static final int CHECK_NETFAIL = 3;
    /**
     * Resource types are compared in their string form, "0" and "2", against the server's
     * appResType; any other value reaches no branch in handleMessage.
     */
    public static final int RES_TYPE_APP = 0;
    public static final int RES_TYPE_CONFIG = 2;
    private CustomDialog noticeDialog;
    /**
     * Set only on the success path of check(), by the worker thread. It stays null, or keeps an
     * earlier result, when other codes are delivered to the listener.
     */
    private UpgradeInfo upgradeInfo;
    private Context mContext;
    /**
     * Manual checks show a progress dialog and toasts and never honour the ignored version;
     * automatic checks stay silent unless an upgrade is found. Both constructors overwrite this
     * default.
     */
    private boolean isManualCheck = true;
    /**
     * Optional; the two-argument constructor leaves it null, and every use is null-checked.
     */
    UpgradeListener listener;
    public UpgradeManager(Context context, boolean isManualCheck) {
        this.mContext = context;
        this.isManualCheck = isManualCheck;
    }

    public UpgradeManager(Context context, boolean isManualCheck, UpgradeListener listener) {
        this.mContext = context;
        this.isManualCheck = isManualCheck;
        this.listener = listener;
    }

    /**
     * Despite the name, this returns megabytes when the size exceeds 1 MB. For example, 1572864
     * bytes gives 1.5, so the result is "1.5MB". For 512 bytes, the first division rounds up to
     * 0.01, which is not above 1, so 512/1024 gives "0.5KB".
     */
    public static String bytes2kb(long bytes) {
        String str = "";
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
        // The test is strictly greater than 1, so exactly 1048576 bytes becomes 1.0 and is
        // reported as "1024.0KB".
        if (returnValue > 1) {
            str = (returnValue + "MB");
        } else {
            BigDecimal kilobyte = new BigDecimal(1024);
            returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
            str = (returnValue + "KB");
        }
        return str;
    }

    /**
     * Created without a Looper, so the manager must be constructed on a thread that has one,
     * normally the UI thread. All dialogs and toasts below then run there even though check()
     * posts from a worker.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hidden for every result code, including automatic checks that never showed the
            // dialog.
            DialogUtils.hideProgressDialog((Activity) mContext);
            if (listener != null) {
                listener.checkResult(msg.what, upgradeInfo);
            }
            switch (msg.what) {
                case CHECK_SUCCESS:
                    // upgradeInfo is non-null here because check() assigns it immediately before
                    // sending CHECK_SUCCESS.
                    if (upgradeInfo.getResType().equals(RES_TYPE_APP + "")) {
                        showNoticeDialog();
                    } else if (upgradeInfo.getResType().equals(RES_TYPE_CONFIG + "")) {
                        updateConfig();
                    }
                    break;
                case CHECK_NOUPGRADE:
                    if (isManualCheck) {
                        Toast.makeText(mContext, "当前版本是最新版本", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CHECK_FAIL:
                    if (isManualCheck) {
                        Toast.makeText(mContext, "从服务器获取更新数据失败。", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CHECK_NETFAIL:
                    if (isManualCheck) {
                        Toast.makeText(mContext, "网络连接不正常。", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    };

    private void showNoticeDialog() {

        StringBuffer sb = new StringBuffer();
        sb.append("版本号：" + showVersion(upgradeInfo.getVersion()) + "\n").append("文件大小：" + upgradeInfo.getSize() + "\n").append("更新日志：" + "\n" + upgradeInfo.getMessage());

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        // The message lists the dotted version, the preformatted size string and the server's
        // message text.
        builder.setTitle("版本更新").setMessage(sb.toString()).setIcon(0xe6b3).setIconColor(Color.GREEN);

        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The file name comes from check(), e.g. "zalraria1.3.0.apk" for version "1.3.0".
                // The URL and path are handed to the async task as its two parameters.
                String saveFileName = Constants.APK_SAVE_PATH + "//" + upgradeInfo.getName();
                DownloadInstall downloadInstall = new DownloadInstall(mContext, saveFileName, upgradeInfo);
                new DownloadAsyncTask(downloadInstall).execute(new String[]{upgradeInfo.getUrl(), saveFileName});
                dialog.dismiss();
            }
        });
        // updateType "1" marks a forced update. The only alternative to downloading is exiting the
        // app, and further down the dialog is made non-cancelable so Back or an outside tap cannot
        // skip it.
        if (upgradeInfo.getUpdateType() != null && upgradeInfo.getUpdateType().equals("1")) {
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((App) mContext.getApplicationContext()).appExit();
                }
            });
        } else {
            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.ignoreUpdate();
                    }
                }
            });
            // The ignore button appears only for automatic checks. It stores this version under
            // "ignoreVersion", which check() reads to suppress later automatic prompts for the
            // same version.
            if (!upgradeInfo.isManual()) {
                builder.setCustomButton("忽略", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AppBaseActivity) mContext).saveSharedValue("ignoreVersion", upgradeInfo.getVersion());
                        dialog.dismiss();
                        if (listener != null) {
                            listener.ignoreUpdate();
                        }
                    }
                });
            }
        }

        noticeDialog = builder.create();
        if (upgradeInfo.getUpdateType() != null && upgradeInfo.getUpdateType().equals("1")) {
            noticeDialog.setCancelable(false);
            noticeDialog.setCanceledOnTouchOutside(false);
        }
        noticeDialog.show();
    }

    // Inserts dots between the characters of a version without dots, e.g. "123" -> "1.2.3"
    private String showVersion(String version) {

        // Worked case: "123".replace("", ".") inserts a dot before each character and one at the
        // end, giving ".1.2.3.". The substring then drops the first and last dots.
        if (version.indexOf(".") == -1) {
            version = version.replace("", ".");
            version = version.substring(1, version.length() - 1);
        }
        return version;
    }

    /**
     * Runs entirely on a new thread using synchronous xUtils downloads, and only touches UI and
     * application state through runOnUiThread. Any Throwable is caught at the bottom and printed,
     * so a failure never reaches the listener.
     */
    private void updateConfig() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams(upgradeInfo.getUrl());
                // Auto-resume and auto-rename are off, so each download overwrites the fixed
                // target path instead of continuing a partial file or creating a renamed copy.
                params.setAutoResume(false);
                params.setAutoRename(false);
                params.setSaveFilePath(AppInitializer.getConfigFilePath(mContext));
                params.setCancelFast(false);
                try {
                    File downConfigFile = org.xutils.x.http().getSync(params, File.class);
                    if (downConfigFile != null) {

                        XStream xStream = new XStream(new DomDriver());
                        // Starts from an empty allow-list, then permits only null, primitives,
                        // String, collections, maps and types under com.zalraria. Any other class
                        // named in the downloaded XML makes fromXML throw.
                        xStream.addPermission(NoTypePermission.NONE);
                        xStream.addPermission(NullPermission.NULL);
                        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
                        xStream.allowTypes(new Class[]{String.class});
                        xStream.allowTypeHierarchy(Collection.class);
                        xStream.allowTypeHierarchy(Map.class);
                        xStream.allowTypesByWildcard(new String[]{"com.zalraria.**"});
                        // Elements with no matching field are skipped rather than failing, and
                        // ConfigData's annotations define the XML element mapping.
                        xStream.ignoreUnknownElements();
                        xStream.processAnnotations(ConfigData.class);

                        ConfigData configData = (ConfigData) xStream.fromXML(downConfigFile);
                        if (configData != null) {
                            // The icon font is downloaded only when its version string differs
                            // from the one the app currently reports. An equal string skips the
                            // download.
                            if (!configData.getApp().getIconFontFile().getVersion().equals(App.instance.getIconFontFileVersion())) {
                                RequestParams fontParams = new RequestParams(configData.getApp().getIconFontFile().getUrl());
                                fontParams.setAutoResume(false);
                                fontParams.setAutoRename(false);
                                fontParams.setSaveFilePath(AppInitializer.getIconFontFilePath(mContext));
                                fontParams.setCancelFast(false);
                                org.xutils.x.http().getSync(fontParams, File.class);
                            }
                            if (!configData.getApp().getDataFile().getVersion().equals(App.instance.getDataFileVersion())) {
                                // The database is closed and deleted before the new data file is
                                // fetched, so a failed download leaves no database. The catch
                                // below re-runs initialization on the UI thread before rethrowing
                                // to the outer catch, so the restart step is skipped.
                                App.instance.getDbHelper().getDbDbManager().close();
                                mContext.deleteDatabase("appdata.db");
                                RequestParams dataParams = new RequestParams(configData.getApp().getDataFile().getUrl());
                                dataParams.setAutoResume(false);
                                dataParams.setAutoRename(false);
                                dataParams.setSaveFilePath(AppInitializer.getDataFilePath(mContext));
                                dataParams.setCancelFast(false);
                                try {
                                    org.xutils.x.http().getSync(dataParams, File.class);
                                } catch (Throwable e) {
                                    App.instance.getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppInitializer.initialize(App.instance);
                                            App.instance.getDbHelper().init();
                                        }
                                    });
                                    throw e;
                                }
                            }
                        }
                        // Reached when the config parsed, even if configData was null or neither
                        // file changed. The app re-initializes its database, closes all
                        // activities, restarts and reloads the configuration on the UI thread.
                        App.instance.getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                App.instance.getDbHelper().init();
                                App.instance.killAllActivity();
                                App.instance.appRestart();
                                App.instance.loadConfig();
                            }
                        });
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns immediately; the outcome arrives later as a message to handler. The context must be
     * an AppBaseActivity whenever a newer version is found, because the ignored version is read
     * through that cast.
     */
    public void check() {

        if (isManualCheck)
            DialogUtils.showProgressDialog((Activity) mContext, "请稍后，正在检查更新...");

        new Thread() {
            public void run() {
                String version = App.instance.getVersionName();

                if (!AppUtils.isNetworkAvailable(mContext)) {
                    handler.sendEmptyMessage(CHECK_NETFAIL);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("cmd", "checkVersion");
                    map.put("version", version);
                    map.put("configVersion", App.instance.getConfigVersion());
                    map.put("organId", App.instance.getAppOrganId());
                    map.put("system", "ANDROID");
                    try {
                        String result = HttpUtils.httpPost(App.instance.getRequestUrl().defaultWebappUrl(), map);
                        JSONObject jsonObject = new JSONObject(result);
                        if (!jsonObject.getBoolean("success")) {
                            handler.sendEmptyMessage(CHECK_FAIL);
                        } else {
                            // A missing data field, or one whose string form is "null", means the
                            // server has nothing newer.
                            if (jsonObject.isNull("data") || jsonObject.get("data").toString().equals("null")) {
                                handler.sendEmptyMessage(CHECK_NOUPGRADE);
                            } else {
                                JSONObject obj = jsonObject.getJSONObject("data");
                                String appVer = obj.getString("appVer");
                                String updateType = obj.getString("updateType");
                                String appResType = obj.getString("appResType");
                                String fileSize = obj.getString("fileSize");
                                // A null or empty fileSize becomes "0". The parse below also falls
                                // back to 0 when the text is not an int, such as a value above
                                // Integer.MAX_VALUE.
                                fileSize = fileSize == null || fileSize.equals("") ? "0" : fileSize;
                                // an unparsable size counts as 0
                                int fileBytes = 0;
                                try {
                                    fileBytes = Integer.parseInt(fileSize);
                                } catch (Exception e) {
                                }
                                String size = bytes2kb(fileBytes);
                                String url = obj.getString("url");
                                String name = "zalraria" + appVer + ".apk";
                                // The release notes come from the top-level message, not from
                                // data. A missing key here or in data throws JSONException and
                                // ends as CHECK_FAIL.
                                String message = jsonObject.getString("message");
                                int lastVersionCode = App.instance.getInternalVersionCode();
                                // App packages are compared with the internal version code. Config
                                // bundles are compared with the config version, with its dots
                                // removed.
                                if(appResType.equals(RES_TYPE_CONFIG+"")){
                                    lastVersionCode = NumericUtils.parseInt(App.instance.getConfigVersion().replace(".",""), -1);
                                }
                                // Versions are compared as digits with the dots stripped: "1.3.0"
                                // becomes 130, and against a config version "1.2.9", that is 129,
                                // the result is newer. Text that does not parse becomes -1.
                                int currentVersionCode = NumericUtils.parseInt(appVer.replace(".",""), -1);
                                if (currentVersionCode > lastVersionCode) {

                                    // If no version was ever ignored, the default "v1.0.0" is
                                    // returned, which matches an appVer only if the server sends
                                    // that exact text.
                                    String ignoreVersion = ((AppBaseActivity) mContext).getSharedValue("ignoreVersion", "v1.0.0");

                                    // An ignored version is skipped only for automatic checks and
                                    // only when the update is not forced (updateType "1").
                                    if (!isManualCheck && ignoreVersion.equals(appVer) && !"1".equals(updateType)) {
                                        handler.sendEmptyMessage(CHECK_NOUPGRADE);
                                    } else {
                                        // upgradeInfo is assigned before the message is sent, so
                                        // the handler reads the new value; the manual flag decides
                                        // whether the dialog offers the ignore button.
                                        upgradeInfo = new UpgradeInfo(url, appVer, size, name, message, appResType, updateType);
                                        upgradeInfo.setManual(isManualCheck);
                                        handler.sendEmptyMessage(CHECK_SUCCESS);
                                    }
                                } else {
                                    handler.sendEmptyMessage(CHECK_NOUPGRADE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Network, HTTP and JSON errors all end here as CHECK_FAIL. CHECK_NETFAIL
                        // is used only when the connectivity check fails before any request.
                        handler.sendEmptyMessage(CHECK_FAIL);
                    }
                }
            }
        }.start();

    }
}
