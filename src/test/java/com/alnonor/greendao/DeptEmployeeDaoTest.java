/*
 * Runs under Robolectric against one in-memory SQLite database. One session writes two departments
 * and an employee, and a second session over the same database loads them back.
 */
package com.alnonor.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.database.sqlite.SQLiteDatabase;

import com.alnonor.greendao.dao.DaoMaster;
import com.alnonor.greendao.dao.DaoSession;
import com.alnonor.greendao.entity.DbDeptItem;
import com.alnonor.greendao.entity.DbEmployeeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The department and employee DAOs write rows that a fresh session reads back with their links. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeptEmployeeDaoTest {

    @Test
    public void storesAndReadsBackDepartmentAndEmployee() {
        // An in-memory database with a null path, so each run starts with empty tables.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DaoMaster.createAllTables(db, false);
        DaoSession writer = new DaoMaster(db).newSession();
        writer.getDbDeptItemDao().insert(new DbDeptItem(7L, 1, "指挥中心", null, null));
        // The trailing 1 and 10 are what the asserts below follow, to department 1 as the parent
        // and to employee 10.
        writer.getDbDeptItemDao().insert(new DbDeptItem(7L, 2, "巡警支队", 1, 10));
        DbEmployeeItem emp = new DbEmployeeItem(10, "张三", Boolean.TRUE, "警员", "a@b.c",
                "13800000000", "0898-1", "S1", "2016-01-02", 2);
        writer.getDbEmployeeItemDao().insert(emp);

        // A new session has its own identity scope, so its loads read the tables and build new
        // objects, which assertNotSame checks.
        DaoSession reader = new DaoMaster(db).newSession();
        DbDeptItem dept = reader.getDbDeptItemDao().load(2);
        assertEquals(7L, dept.getMAccount());
        assertEquals("巡警支队", dept.getMDeptName());
        assertEquals("指挥中心", dept.getParent().getMDeptName());
        // Department 1 has exactly one child, department 2.
        assertEquals(1, reader.getDbDeptItemDao().load(1).getChild().size());

        DbEmployeeItem back = dept.getDbEmployeeItem();
        assertNotSame(emp, back);
        assertEquals("张三", back.getMEmployeeName());
        assertEquals(Boolean.TRUE, back.getMSex());
        assertEquals("2016-01-02", back.getMHireDate());
        assertEquals(Integer.valueOf(2), back.getMDeptId());
        // The employee's last argument, 2, makes it department 2's one member.
        assertEquals(1, dept.getMembers().size());
    }
}
