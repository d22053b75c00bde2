/*
 * Maps the four InboxMessage fields to the keys id, tag, isClicked and payload. When reading back,
 * a missing tag becomes empty and a missing isClicked becomes false.
 */
package com.moengage.plugin.base.inbox

import com.moengage.inbox.core.model.InboxMessage
import org.json.JSONObject

/**
 * Turns an InboxMessage into the plugin's JSON and back; a JSON without an id or payload gives null.
 */
class PayloadTransformer {

    fun inboxMessageToJson(message: InboxMessage): JSONObject? {
        return JSONObject()
            .put(KEY_ID, message.id)
            .put(KEY_TAG, message.tag)
            .put(KEY_CLICKED, message.isClicked)
            .put(KEY_PAYLOAD, message.payload)
    }

    fun inboxMessageFromJson(json: JSONObject): InboxMessage? {
        val payload = json.optJSONObject(KEY_PAYLOAD)
        // An id that is present but not numeric makes getLong throw JSONException instead of
        // returning null.
        if (!json.has(KEY_ID) || payload == null) return null
        return InboxMessage(
            json.getLong(KEY_ID),
            json.optString(KEY_TAG, ""),
            json.optBoolean(KEY_CLICKED, false),
            payload
        )
    }

    private companion object {
        const val KEY_ID = "id"
        const val KEY_TAG = "tag"
        const val KEY_CLICKED = "isClicked"
        const val KEY_PAYLOAD = "payload"
    }
}
