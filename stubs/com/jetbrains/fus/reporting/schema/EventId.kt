// Stand-in for a usage-statistics event without fields (com.jetbrains.fus.reporting.schema.EventId): nothing is sent, it keeps its count.
package com.jetbrains.fus.reporting.schema

import java.util.concurrent.atomic.AtomicInteger

class EventId(val eventId: String, val description: String? = null) {
  private val count = AtomicInteger()

  /** How often the event was logged. */
  val logged: Int get() = count.get()

  fun log() {
    count.incrementAndGet()
  }
}
