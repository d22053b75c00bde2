// Stand-in for the SDK core (com.moengage.core), which can't be had here: runs a synchronous task on
// the caller's thread and any other on a background thread.
package com.moengage.core.internal.executor

import java.util.concurrent.Executors

object TaskManager {
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "MoEngageTask").apply { isDaemon = true }
    }

    @JvmStatic
    fun execute(task: SDKTask) {
        if (task.isSynchronous()) {
            task.execute()
        } else {
            executor.execute { task.execute() }
        }
    }
}
