/*
 * Manages the app's SQLite database file appdata.db in the app database directory through an
 * xUtils DbManager, which the constructor opens via init. createDataBase is a separate call the
 * constructor does not make: it replaces the file with the bundled asset copy when the file cannot
 * be opened. Query methods read Bank, City and Icon rows through the shared db field, log any
 * exception, and return an empty list, null or a default instead of throwing.
 */
package com.zalraria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zalraria.db.model.Bank;
import com.zalraria.db.model.City;
import com.zalraria.db.model.Icon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

public class DBHelper {

    private final Context myContext;

    private static String DB_NAME = "appdata.db";
    private static String ASSETS_NAME = "appdata.db";
    DbManager db;

    public DBHelper(final Context context) {
        myContext = context;
        init();
    }

    /**
     * 检查数据库是否存在
     */
    private boolean checkDataBase() {
        // Any SQLiteException, such as a missing or unreadable file, leaves this null and the
        // method returns false; a successful open is closed at once because only whether the file
        // opens is tested.
        SQLiteDatabase checkDb = null;

        String path = myContext.getDatabasePath(DB_NAME).getAbsolutePath();
        try {
            checkDb = SQLiteDatabase.openDatabase(path, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        if (checkDb != null) {
            checkDb.close();
        }
        return checkDb != null;
    }

    private void copyDataBase() throws IOException {
        InputStream myInput = myContext.getAssets().open(ASSETS_NAME);
        // Path to the just created empty db
        String outFileName = myContext.getDatabasePath(DB_NAME)
                .getAbsolutePath();
        OutputStream myOutput = new FileOutputStream(outFileName);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * 创建数据库
     */
    public void createDataBase() throws IOException {
        // Rebuilds only when the file cannot be opened: any stale file is deleted, an empty
        // database is created and closed so the path exists, then the asset bytes overwrite it;
        // any failure, including an IOException from the copy, becomes an Error.
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            try {
                File dbfile = myContext.getDatabasePath(DB_NAME);
                if (dbfile.exists()) {
                    dbfile.delete();
                }
                SQLiteDatabase.openOrCreateDatabase(dbfile, null).close();
                copyDataBase();
            } catch (Exception e) {
                throw new Error("数据库创建失败");
            }
        }
    }

    public List<Bank> getBankList() {
        List<Bank> bankList = new ArrayList<Bank>();
        try {
            // A null from findAll becomes an empty list, and on an exception the initial empty
            // list is returned, so this never returns null; the other list methods follow the same
            // pattern.
            bankList = db.selector(Bank.class).findAll();
            if (bankList != null) {
                return bankList;
            }
            return new ArrayList<Bank>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bankList;
    }

    public City getCity(String name) {
        City city = null;
        try {
            // Returns the first city with exactly this name, ascending by pinyin when several
            // share it; null when none matches or the query fails.
            city = db.selector(City.class).where("name", "=", name).orderBy("pinyin", false).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }

    /**
     * 根据id获取城市
     */
    public City getCityById(String id) {
        City city = null;
        try {
            city = db.findById(City.class, id);
            if (city != null) {
                // Fills parentName from the parent row; if that lookup throws, the exception is
                // logged and the city is still returned without a parent name.
                city.setParentName(city.getParent(db).getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }

    public List<City> getCityList() {
        List<City> cityList = new ArrayList<City>();
        try {
            // Only rows whose type column is "3" are listed, sorted by pinyin.
            cityList = db.selector(City.class).where("type", "=", "3")
                    .orderBy("pinyin", false).findAll();
            if (cityList != null) {
                return cityList;
            }
            return new ArrayList<City>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityList;

    }

    public DbManager getDb() {
        return db;
    }

    /**
     * 获取DbManager
     */
    public DbManager getDbDbManager() {
        // Closing the old manager first means calling init again does not leave the previous
        // connection open.
        if (db != null) {
            try {
                db.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Each open enables write-ahead logging; the upgrade listener is empty, so moving to
        // version 2 runs no schema changes here.
        return x.getDb(new DbManager.DaoConfig()
                .setDbDir(myContext.getDatabasePath(DB_NAME).getParentFile())
                .setDbName(DB_NAME)
                .setDbVersion(2)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                }));

    }

    public Icon getIcon(String name) {
        Icon icon = null;
        try {
            icon = db.selector(Icon.class).where("name", "=", name).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing row or a failed lookup falls back to a fixed default Icon, so callers never
        // get null.
        if (icon == null) {
            icon = new Icon(0xE6AD, "#FF000000");
        }
        return icon;
    }

    public List<Icon> getIconList() {
        List<Icon> iconList = new ArrayList<Icon>();
        try {
            iconList = db.selector(Icon.class).findAll();
            if (iconList != null) {
                return iconList;
            }
            return new ArrayList<Icon>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconList;
    }

    public List<City> getResultCityList(String like) {
        List<City> cityList = new ArrayList<City>();
        try {
            // Example: like "bj" matches type-3 cities whose name or pinyin contains "bj" or whose
            // short_pinyin starts with "bj"; an empty string matches every type-3 city with
            // non-null columns, and a null argument is concatenated as the text "null".
            cityList = db
                    .selector(City.class)
                    .where("type", "=", "3")
                    .and(WhereBuilder.b("name", "like", "%" + like + "%")
                            .or("pinyin", "like", "%" + like + "%")
                            .or("short_pinyin", "like", like + "%")
                    ).orderBy("pinyin", false).findAll();
            if (cityList != null) {
                return cityList;
            }
            return new ArrayList<City>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityList;

    }

    public void init() {
        db = getDbDbManager();
    }
}
