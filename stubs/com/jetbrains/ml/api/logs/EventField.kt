// Stand-in for the ML library's log field (com.jetbrains.ml.api.logs.EventField).
package com.jetbrains.ml.api.logs

sealed class EventField<T>(val name: String, val lazyDescription: () -> String)
