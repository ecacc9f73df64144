/*
 * Provides one SQLite helper for brorec.db for the whole process, which creates the DBWordsBean
 * and JobEventBean tables when the database is first made and hands out ORMLite DAOs for them.
 * Callers go through getInstance and then getDaoImpl to get a typed DAO such as DaoJobEvents.
 * copyDB2SDcard passes this helper to DataBaseCopyUtil, together with a folder on external
 * storage.
 */
package com.alnonor.haikoupolice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.DBWordsBean;
import com.alnonor.haikoupolice.bean.JobEventBean;
import com.alnonor.haikoupolice.utils.DataBaseCopyUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class BrorecDBHelper extends OrmLiteSqliteOpenHelper {

    public static String DB_NAME = "brorec.db";
    public static int DB_VERSION = 1;

    /**
     * volatile makes the fully built helper visible to other threads once the double-checked lock
     * in getInstance assigns it.
     */
    private static volatile BrorecDBHelper mHelper;


    public static final int LOCAL = 0;//未上传的
    public static final int UPLOADED = 1;//传完的

    private BrorecDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    /**
     * Builds the helper at most once, with ZApp.getInstance() as context. DB_NAME and DB_VERSION
     * are read only at that moment, so changing them afterwards has no effect.
     */
    public static BrorecDBHelper getInstance() {
        if (mHelper == null) {
            synchronized (BrorecDBHelper.class) {
                if (mHelper == null) {
                    mHelper = new BrorecDBHelper(ZApp.getInstance());
                }
            }
        }
        return mHelper;
    }

    /**
     * 获取Dao
     */
    @SuppressWarnings("unchecked")
    public <D extends Dao<T, ?>, T> D getDaoImpl(Class<T> clazz) {
        // Returns null if getDao throws SQLException. The cast to D is unchecked, so a wrong D
        // shows up as a ClassCastException where the caller assigns the result.
        Dao dao = null;
        try {
            dao = getDao(clazz);
        } catch (SQLException e) {
        }
        return (D) dao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        //   建表
        try {
            TableUtils.createTableIfNotExists(connectionSource, DBWordsBean.class);
            TableUtils.createTableIfNotExists(connectionSource, JobEventBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public boolean copyDB2SDcard() {

        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/A_databases";

        boolean result = DataBaseCopyUtil.copyDB2SDcard(this, folder);
        return result;
    }


}
