// Stand-in for the ML library's logged object value (com.jetbrains.ml.api.logs.ObjectEventData).
package com.jetbrains.ml.api.logs

class ObjectEventData(val values: List<EventPair<*>>)
