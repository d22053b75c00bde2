package com.moengage.inbox.core.model

import org.json.JSONObject

/**
 * One inbox message: its row id, its tag, whether it was clicked, and its JSON content.
 */
data class InboxMessage(
    val id: Long,
    val tag: String,
    val isClicked: Boolean,
    val payload: JSONObject
)
