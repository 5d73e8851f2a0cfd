// Stand-in for the ML library's logged field value (com.jetbrains.ml.api.logs.EventPair).
package com.jetbrains.ml.api.logs

class EventPair<T>(val field: EventField<T>, val data: T)
