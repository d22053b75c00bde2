// Stand-in for the SDK core (com.moengage.core), which can't be had here: the app's one config.
package com.moengage.core

class SdkConfig private constructor() {

    companion object {
        private val config = SdkConfig()

        @JvmStatic
        fun getConfig(): SdkConfig = config
    }
}
