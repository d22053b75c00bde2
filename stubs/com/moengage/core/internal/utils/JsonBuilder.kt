// Stand-in for the SDK core (com.moengage.core), which can't be had here: builds a JSONObject.
package com.moengage.core.internal.utils

import org.json.JSONArray
import org.json.JSONObject

class JsonBuilder {
    private val json = JSONObject()

    fun putString(key: String, value: String?): JsonBuilder {
        json.put(key, value)
        return this
    }

    fun putJsonArray(key: String, value: JSONArray?): JsonBuilder {
        json.put(key, value)
        return this
    }

    fun build(): JSONObject = json
}
