/*
 * Opens the inbox database at schema version 1 and creates its single table on first open.
 */
package com.moengage.inbox.core.internal

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The inbox table. The push side of the SDK writes its rows; the inbox reads, marks and deletes them.
 */
class InboxDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // Tag defaults to empty and clicked to 0, so a row written with only a tag and a payload
        // starts unclicked; the repository only ever writes 1 to clicked.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$COLUMN_TAG TEXT NOT NULL DEFAULT '', $COLUMN_CLICKED INTEGER NOT NULL DEFAULT 0, " +
                "$COLUMN_PAYLOAD TEXT NOT NULL)"
        )
    }

    /**
     * Nothing migrates here: a version bump would leave the existing table as it is.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        const val DATABASE_NAME = "moengage_inbox.db"
        const val TABLE_NAME = "inbox_messages"
        const val COLUMN_ID = "id"
        const val COLUMN_TAG = "tag"
        const val COLUMN_CLICKED = "clicked"
        const val COLUMN_PAYLOAD = "payload"
    }
}
