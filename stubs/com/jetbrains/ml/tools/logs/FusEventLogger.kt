// Stand-in for the ML library's event logger (com.jetbrains.ml.tools.logs.FusEventLogger).
package com.jetbrains.ml.tools.logs

import com.jetbrains.ml.api.logs.EventPair

interface FusEventLogger {
  fun log(eventPairs: List<EventPair<*>>)
}
