/*
 * Gives plugin frameworks a bridge to the inbox. Click and delete calls accept a payload either as
 * a JSON string or as a JSONObject. The string overloads parse the text and pass it to the
 * JSONObject overloads. Those use PayloadTransformer to build an InboxMessage and hand it to
 * MoEInboxHelper. Fetch and count calls go straight to MoEInboxHelper, and serialiseInboxMessages
 * turns a message list back into a JSON envelope. Every public method catches exceptions and logs
 * them. It then returns nothing, an empty list, 0 or null, so callers never see the exception.
 */
package com.moengage.plugin.base.inbox

import android.content.Context
import androidx.annotation.WorkerThread
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.utils.JsonBuilder
import com.moengage.core.internal.utils.isNullOrEmpty
import com.moengage.inbox.core.MoEInboxHelper
import com.moengage.inbox.core.model.InboxMessage
import org.json.JSONArray
import org.json.JSONObject

class InboxPluginHelper {

    private val tag = "MoEInboxPlugin_2.2.0_InboxHelper"
    private val payloadTransformer = PayloadTransformer()

    fun trackMessageClicked(context: Context, messagePayload: String) {
        try {
            Logger.v("$tag trackMessageClicked() : Payload: $messagePayload")
            // An empty payload stops here before parsing. Malformed text makes the JSONObject
            // constructor throw, and that error is caught and logged below.
            if (messagePayload.isNullOrEmpty()) {
                Logger.v("$tag trackMessageClicked() : Payload is empty")
                return
            }
            trackMessageClicked(context, JSONObject(messagePayload))
        } catch (e: Exception) {
            Logger.e("$tag trackMessageClicked() : ", e)
        }
    }

    fun trackMessageClicked(context: Context, messageJson: JSONObject) {
        try {
            Logger.v("$tag trackMessageClicked() : $messageJson")
            // If the transformer returns null, the JSON could not be turned into a message, and
            // the click is dropped without a log entry.
            val message = payloadTransformer.inboxMessageFromJson(messageJson) ?: return
            MoEInboxHelper.getInstance().trackMessageClicked(context, message)
        } catch (e: Exception) {
            Logger.e("$tag trackMessageClicked() : ", e)
        }
    }

    fun deleteMessage(context: Context, messagePayload: String) {
        try {
            Logger.v("$tag deleteMessage() : Payload: $messagePayload")
            if (messagePayload.isNullOrEmpty()) {
                Logger.v("$tag deleteMessage() : Payload is empty.")
                return
            }
            deleteMessage(context, JSONObject(messagePayload))
        } catch (e: Exception) {
            Logger.e("$tag deleteMessage() : ", e)
        }
    }

    fun deleteMessage(context: Context, messageJson: JSONObject) {
        try {
            Logger.v("$tag deleteMessage() : $messageJson")
            // As with clicks, a payload the transformer cannot map returns here, and nothing is
            // deleted.
            val message = payloadTransformer.inboxMessageFromJson(messageJson) ?: return
            MoEInboxHelper.getInstance().deleteMessage(context, message)
        } catch (e: Exception) {
            Logger.e("$tag deleteMessage() : ", e)
        }
    }

    @WorkerThread
    fun fetchAllMessages(context: Context): List<InboxMessage> {
        try {
            Logger.v("$tag fetchAllMessages() : ")
            return MoEInboxHelper.getInstance().fetchAllMessages(context)
        } catch (e: Exception) {
            Logger.e("$tag getAllMessages() : ", e)
        }
        return emptyList()
    }

    @WorkerThread
    fun getUnClickedMessagesCount(context: Context): Long {
        try {
            Logger.v("$tag getUnClickedMessagesCount() : ")
            return MoEInboxHelper.getInstance().getUnClickedMessagesCount(context)
        } catch (e: Exception) {
            Logger.e("$tag getUnreadMessageCount() : ", e)
        }
        return 0
    }

    fun serialiseInboxMessages(messages: List<InboxMessage>): JSONObject? {
        try {
            Logger.v("$tag serialiseInboxMessages() : ")
            val builder = JsonBuilder()
            builder.putString("platform", "android")
            val array = JSONArray()
            // Messages that the transformer maps to null are skipped, so the array can be shorter
            // than the input. For example, three messages with one that cannot be converted give
            // an array of two.
            messages.forEach { message ->
                val payload = payloadTransformer.inboxMessageToJson(message)
                if (payload != null) {
                    array.put(payload)
                }
            }
            builder.putJsonArray("messages", array)
            // The result has the shape {"platform":"android","messages":[...]}. Null comes back
            // only when an exception was thrown.
            return builder.build()
        } catch (e: Exception) {
            Logger.e("$tag serialiseInboxMessages() : ", e)
        }
        return null
    }

    fun logPluginMeta(framework: String, version: String) {
        // Only writes a debug log line and keeps no state.
        Logger.d("$tag logPluginMeta() : [framework: $framework, version: $version]")
    }
}
