/*
 * Reads and changes inbox rows through the InboxDbHelper this repository owns. Fetches turn each
 * row into an InboxMessage in ascending id order. A click sets clicked to 1, a delete removes the
 * row by id, and the count covers rows whose clicked is still 0.
 */
package com.moengage.inbox.core.internal

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import com.moengage.core.SdkConfig
import com.moengage.inbox.core.internal.InboxDbHelper.Companion.COLUMN_CLICKED
import com.moengage.inbox.core.internal.InboxDbHelper.Companion.COLUMN_ID
import com.moengage.inbox.core.internal.InboxDbHelper.Companion.COLUMN_PAYLOAD
import com.moengage.inbox.core.internal.InboxDbHelper.Companion.COLUMN_TAG
import com.moengage.inbox.core.internal.InboxDbHelper.Companion.TABLE_NAME
import com.moengage.inbox.core.model.InboxMessage
import org.json.JSONObject

class InboxRepository(val context: Context, val config: SdkConfig) {
    private val dbHelper = InboxDbHelper(context)

    fun fetchAllMessages(): List<InboxMessage> = query(null, null)

    /**
     * The tag must match exactly, so an empty tag matches only rows stored with the empty default.
     */
    fun fetchMessagesByTag(msgTag: String): List<InboxMessage> = query("$COLUMN_TAG = ?", arrayOf(msgTag))

    fun markMessageClicked(id: Long): Int {
        val values = ContentValues()
        values.put(COLUMN_CLICKED, 1)
        // Returns the number of rows changed: 1 for an existing id and 0 for an unknown one;
        // repeating a click still returns 1 and leaves the value at 1.
        return dbHelper.writableDatabase.update(TABLE_NAME, values, "$COLUMN_ID = ?", arrayOf(id.toString()))
    }

    fun deleteMessage(id: Long): Int =
        dbHelper.writableDatabase.delete(TABLE_NAME, "$COLUMN_ID = ?", arrayOf(id.toString()))

    /**
     * Counts rows with clicked = 0: two fresh rows give 2, and one click brings it to 1.
     */
    fun getUnClickedMessagesCount(): Long =
        DatabaseUtils.queryNumEntries(dbHelper.readableDatabase, TABLE_NAME, "$COLUMN_CLICKED = ?", arrayOf("0"))

    private fun query(selection: String?, selectionArgs: Array<String>?): List<InboxMessage> {
        val messages = mutableListOf<InboxMessage>()
        // use closes the cursor even if building a message throws partway through.
        dbHelper.readableDatabase.query(
            TABLE_NAME, arrayOf(COLUMN_ID, COLUMN_TAG, COLUMN_CLICKED, COLUMN_PAYLOAD),
            selection, selectionArgs, null, null, "$COLUMN_ID ASC"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Columns are read by their position in the projection; a payload that is not a
                // JSON object makes JSONObject throw, and the whole fetch fails.
                messages.add(
                    InboxMessage(
                        cursor.getLong(0), cursor.getString(1), cursor.getInt(2) == 1,
                        JSONObject(cursor.getString(3))
                    )
                )
            }
        }
        return messages
    }
}
