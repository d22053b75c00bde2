// Stand-in for the SDK core (com.moengage.core), which can't be had here: a task for TaskManager.
package com.moengage.core.internal.executor

import android.content.Context

abstract class SDKTask(protected val context: Context) {
    protected val taskResult = TaskResult()

    abstract fun isSynchronous(): Boolean

    abstract fun getTaskTag(): String

    abstract fun execute(): TaskResult
}
