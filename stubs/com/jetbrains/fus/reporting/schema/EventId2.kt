// Stand-in for a usage-statistics event of two fields (com.jetbrains.fus.reporting.schema.EventId2): nothing is sent, it keeps the values logged.
package com.jetbrains.fus.reporting.schema

import java.util.concurrent.CopyOnWriteArrayList

class EventId2<T1, T2>(val eventId: String, val field1: EventField<T1>, val field2: EventField<T2>, val description: String? = null) {
  /** The values logged so far, the oldest first. */
  val logged: MutableList<Pair<T1, T2>> = CopyOnWriteArrayList()

  fun log(value1: T1, value2: T2) {
    logged.add(value1 to value2)
  }
}
