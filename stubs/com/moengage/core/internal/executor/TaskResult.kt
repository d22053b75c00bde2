// Stand-in for the SDK core (com.moengage.core), which can't be had here: what a task returns.
package com.moengage.core.internal.executor

class TaskResult {
    var isSuccess: Boolean = false
}
