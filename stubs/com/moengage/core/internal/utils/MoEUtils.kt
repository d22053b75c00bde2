// Stand-in for the SDK core (com.moengage.core), which can't be had here: string helpers.
package com.moengage.core.internal.utils

object MoEUtils {

    @JvmStatic
    fun isEmptyString(value: String?): Boolean = value == null || value.isBlank()
}

fun String?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()
