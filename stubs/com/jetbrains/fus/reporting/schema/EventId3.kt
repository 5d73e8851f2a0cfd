// Stand-in for a usage-statistics event of three fields (com.jetbrains.fus.reporting.schema.EventId3): nothing is sent, it keeps the values logged.
package com.jetbrains.fus.reporting.schema

import java.util.concurrent.CopyOnWriteArrayList

class EventId3<T1, T2, T3>(
  val eventId: String,
  val field1: EventField<T1>,
  val field2: EventField<T2>,
  val field3: EventField<T3>,
  val description: String? = null,
) {
  /** The values logged so far, the oldest first. */
  val logged: MutableList<Triple<T1, T2, T3>> = CopyOnWriteArrayList()

  fun log(value1: T1, value2: T2, value3: T3) {
    logged.add(Triple(value1, value2, value3))
  }
}
