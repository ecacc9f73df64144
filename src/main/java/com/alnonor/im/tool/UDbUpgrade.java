/*
 * Runs schema changes one version step at a time between oldVersion and newVersion.
 */
package com.alnonor.im.tool;

import android.database.sqlite.SQLiteDatabase;

import com.alnonor.greendao.dao.DbGroupInfoDao;

public class UDbUpgrade {
    public static void onUpgrade(SQLiteDatabase db, int oldVersion,
                                 int newVersion) {
        // For an upgrade from 1 to 3, steps 2 and 3 run: step 2 creates the group info table, step
        // 3 changes nothing.
        for (int i = oldVersion; i < newVersion; i++) {
            int nVersion = i + 1;
            if (nVersion == 2) {
                DbGroupInfoDao.createTable(db, true);
            } else if (nVersion == 3) {
                // 版本3无需变更
            }
        }
    }
}
