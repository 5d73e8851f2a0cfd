// Stand-in for a usage-statistics event group (com.jetbrains.fus.reporting.schema.EventLogGroup).
package com.jetbrains.fus.reporting.schema

class EventLogGroup(val id: String, val version: Int, val type: Type = Type.COUNTER, val description: String? = null) {
  enum class Type { COUNTER, STATE }

  private val myEvents = ArrayList<VarargEventId<*>>()
  val events: List<VarargEventId<*>> get() = myEvents

  fun <T : FieldListDescription> registerEvent(eventId: String, descriptor: () -> T): VarargEventId<T> =
    VarargEventId(eventId, descriptor()).also { myEvents.add(it) }
}
