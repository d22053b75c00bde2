/*
 * A callback that receives the list an asynchronous inbox fetch produces.
 */
package com.moengage.inbox.core.listener

import com.moengage.inbox.core.model.InboxMessage

interface OnMessagesAvailableListener {
    fun onMessagesAvailable(messages: List<InboxMessage>)
}
