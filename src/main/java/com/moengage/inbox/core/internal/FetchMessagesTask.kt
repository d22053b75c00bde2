/*
 * Loads inbox messages in the background and passes them to the listener. An empty msgTag loads
 * every message, and any other tag loads only the messages with that tag, both through the
 * repository that Injection builds from the current SdkConfig. The listener call is posted to the
 * main looper, so it runs after execute() has returned. Any exception is logged, and the shared
 * taskResult is returned without being marked successful here.
 */
package com.moengage.inbox.core.internal

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.moengage.core.SdkConfig
import com.moengage.core.internal.executor.SDKTask
import com.moengage.core.internal.executor.TaskResult
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.utils.MoEUtils
import com.moengage.inbox.core.listener.OnMessagesAvailableListener

class FetchMessagesTask(
    context: Context,
    private val msgTag: String,
    private val listener: OnMessagesAvailableListener
) : SDKTask(context) {

    private val tag = "InboxCore_1.0.00_FetchMessagesTask"

    override fun isSynchronous(): Boolean {
        return false
    }

    override fun getTaskTag(): String {
        return "INBOX_FETCH_MESSAGES"
    }

    override fun execute(): TaskResult {
        try {
            Logger.v("$tag execute() : Executing")
            // Picks the query by tag: "" calls fetchAllMessages(), while "promo" calls
            // fetchMessagesByTag("promo").
            val messages = if (MoEUtils.isEmptyString(msgTag)) {
                Injection.getRepository(context, SdkConfig.getConfig()).fetchAllMessages()
            } else {
                Injection.getRepository(context, SdkConfig.getConfig()).fetchMessagesByTag(msgTag)
            }
            // listener is notified on the main thread
            Handler(Looper.getMainLooper()).post {
                listener.onMessagesAvailable(messages)
            }
            // This line runs only once the fetch and the post have both finished without throwing.
            taskResult.isSuccess = true
            Logger.v("$tag execute() : Completed")
        } catch (e: Exception) {
            Logger.e("$tag execute() : ", e)
        }
        return taskResult
    }
}
