/*
 * Opens the app's SQLite database at schema version 1 and creates its single Gallery table on
 * first creation. The column names come from the constants in PopDataModule, so rows are written
 * and read with those same keys.
 */
package com.draravik.pop.base.di

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.draravik.pop.PopApp
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable

class PopDBHelper(popApp: PopApp) : ManagedSQLiteOpenHelper(popApp, "PolaroidDatabase", null, 1) {
    /**
     * The method body is empty, so a version change leaves the existing table as it is.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}

    override fun onCreate(db: SQLiteDatabase?) {
        Log.i("DBHelper", "create gallery table")
        db?.apply {
            // Passing true makes Anko add IF NOT EXISTS, so running this again against an existing
            // table does not fail. The frame ID is the only INTEGER column; every other column is
            // TEXT.
            db.createTable("Gallery", true,
                    PopDataModule.FRAME_ID to INTEGER,
                    PopDataModule.FRAME_NAME to TEXT,
                    PopDataModule.FRAME_URL to TEXT,
                    PopDataModule.FRAME_ORIGIN_URL to TEXT,
                    PopDataModule.FRAME_COUNTRY to TEXT,
                    PopDataModule.FRAME_LOCALITY to TEXT,
                    PopDataModule.FRAME_SUB_LOCALITY to TEXT,
                    PopDataModule.FRAME_TIME to TEXT)
        }
    }
}
