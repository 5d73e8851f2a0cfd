// Stand-in for a usage-statistics event of one field (com.jetbrains.fus.reporting.schema.EventId1): nothing is sent, it keeps the values logged.
package com.jetbrains.fus.reporting.schema

import java.util.concurrent.CopyOnWriteArrayList

class EventId1<T>(val eventId: String, val field: EventField<T>, val description: String? = null) {
  /** The values logged so far, the oldest first. */
  val logged: MutableList<T> = CopyOnWriteArrayList()

  fun log(value: T) {
    logged.add(value)
  }
}
