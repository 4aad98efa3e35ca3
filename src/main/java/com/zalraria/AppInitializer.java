/*
 * Copies the bundled config, data database and icon font out of the assets into app storage, but
 * only for files that are missing. The three path getters give the fixed locations that initialize
 * writes to. A file that already exists is left untouched.
 */
package com.zalraria;

import android.content.Context;

import com.zalraria.ui.base.appbase.AppBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 启动时准备配置文件、数据文件和图标字体：首次运行时从assets复制到各自路径，
 * 之后由升级下载的新文件替换。
 */
public class AppInitializer {

    private static final String CONFIG_FILE = "config.xml";
    private static final String DATA_FILE = "appdata.db";
    private static final String ICON_FONT_FILE = "iconfont.ttf";

    /**
     * The three copies are independent; a failure in one does not stop the others.
     */
    public static void initialize(AppBaseApplication app) {
        copyAssetIfAbsent(app, CONFIG_FILE, getConfigFilePath(app));
        copyAssetIfAbsent(app, DATA_FILE, getDataFilePath(app));
        copyAssetIfAbsent(app, ICON_FONT_FILE, getIconFontFilePath(app));
    }

    public static String getConfigFilePath(Context context) {
        return new File(context.getFilesDir(), CONFIG_FILE).getAbsolutePath();
    }

    public static String getDataFilePath(Context context) {
        // The database file goes under the app's databases directory, not the files directory.
        return context.getDatabasePath(DATA_FILE).getAbsolutePath();
    }

    public static String getIconFontFilePath(Context context) {
        return new File(context.getFilesDir(), ICON_FONT_FILE).getAbsolutePath();
    }

    private static void copyAssetIfAbsent(Context context, String assetName, String path) {
        File target = new File(path);
        if (target.exists()) {
            return;
        }
        // The parent directory may not exist on first run, so it is created before
        // FileOutputStream opens the target.
        target.getParentFile().mkdirs();
        try {
            InputStream in = context.getAssets().open(assetName);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file is deleted, so the exists() check lets the next launch retry
            // the copy.
            target.delete();
        }
    }
}
