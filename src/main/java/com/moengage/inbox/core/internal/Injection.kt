/*
 * Caches one InboxRepository and reuses it while the application context and the SdkConfig object
 * stay the same.
 */
package com.moengage.inbox.core.internal

import android.content.Context
import com.moengage.core.SdkConfig

object Injection {
    private var repository: InboxRepository? = null

    /**
     * The app's one inbox repository, made on first use.
     */
    @JvmStatic
    @Synchronized
    fun getRepository(context: Context, config: SdkConfig): InboxRepository {
        val appContext = context.applicationContext
        val current = repository
        // Both are compared by identity, so an equal but different SdkConfig instance replaces the
        // cached repository.
        if (current != null && current.context === appContext && current.config === config) {
            return current
        }
        return InboxRepository(appContext, config).also { repository = it }
    }
}
