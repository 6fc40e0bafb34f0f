/*
 * Checks that DatabaseSqliteHelper, given a file path and version 1, creates the app's nine tables
 * in that file when a writable database is first asked for, and that BloodGlucoseData has the
 * columns the rest of the app queries. The helper is opened, inspected through sqlite_master and a
 * full-table cursor, and closed before the file is looked for on disk.
 */
package com.pelnetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSqliteHelperTest {

    @Test
    public void createsTheAppSchemaAtItsPath() {
        Context context = RuntimeEnvironment.getApplication();
        File database = new File(context.getFilesDir().getAbsolutePath()
                + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        // The nested directories must exist before SQLite can create the file inside them; mkdirs
        // returns false when they already exist, and that result is ignored here.
        database.getParentFile().mkdirs();
        DatabaseSqliteHelper helper = new DatabaseSqliteHelper(context, database, null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor tables = db.rawQuery("select count(*) from sqlite_master where type='table' and name in "
                + "('UserInformation','SystemInformation','WearingCycleLong','WearingCycleShort',"
                + "'BloodGlucoseData','DietRecord','MedicationRecord','AthleticRecord','Friends')", null);
        tables.moveToFirst();
        assertEquals(9, tables.getInt(0));
        tables.close();
        Cursor columns = db.query("BloodGlucoseData", null, null, null, null, null, null);
        for (String column : new String[]{"BgPacketNum", "BloodBlucose", "BGDTime", "UpData", "Eventmarker"}) {
            assertTrue(column, columns.getColumnIndex(column) >= 0);
        }
        columns.close();
        helper.close();
        // The file is checked after close, so the assertion shows the database was written to this
        // path and not held only in memory.
        assertTrue(database.exists());
    }
}
