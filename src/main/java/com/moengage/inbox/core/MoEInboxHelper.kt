/*
 * A process-wide singleton that forwards each inbox call to the repository Injection returns for
 * the context and the current SdkConfig. The click, delete, fetch-all and count calls do their
 * database work on the caller's thread. Fetching by tag is handed to TaskManager as a
 * FetchMessagesTask.
 */
package com.moengage.inbox.core

import android.content.Context
import com.moengage.core.SdkConfig
import com.moengage.core.internal.executor.TaskManager
import com.moengage.inbox.core.internal.FetchMessagesTask
import com.moengage.inbox.core.internal.InboxRepository
import com.moengage.inbox.core.internal.Injection
import com.moengage.inbox.core.listener.OnMessagesAvailableListener
import com.moengage.inbox.core.model.InboxMessage

class MoEInboxHelper private constructor() {

    fun trackMessageClicked(context: Context, message: InboxMessage) {
        repository(context).markMessageClicked(message.id)
    }

    fun deleteMessage(context: Context, message: InboxMessage) {
        repository(context).deleteMessage(message.id)
    }

    fun fetchAllMessages(context: Context): List<InboxMessage> = repository(context).fetchAllMessages()

    fun getUnClickedMessagesCount(context: Context): Long = repository(context).getUnClickedMessagesCount()

    /**
     * Fetches in the background the messages with msgTag, or every message for a blank tag, and hands
     * them to the listener on the main thread.
     */
    fun fetchMessagesByTag(context: Context, msgTag: String, listener: OnMessagesAvailableListener) {
        // Returns at once; FetchMessagesTask does the tag filtering and the callback.
        TaskManager.execute(FetchMessagesTask(context, msgTag, listener))
    }

    /**
     * Looked up on every call, so a different SdkConfig object or application context makes
     * Injection build a fresh repository.
     */
    private fun repository(context: Context): InboxRepository =
        Injection.getRepository(context, SdkConfig.getConfig())

    companion object {
        // Built eagerly with the companion; the private constructor leaves this as the only
        // instance.
        private val instance = MoEInboxHelper()

        @JvmStatic
        fun getInstance(): MoEInboxHelper = instance
    }
}
