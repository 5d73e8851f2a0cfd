// Stand-in for a usage-statistics event group (com.jetbrains.fus.reporting.schema.EventLogGroup).
package com.jetbrains.fus.reporting.schema

class EventLogGroup(val id: String, val version: Int, val type: Type = Type.COUNTER, val description: String? = null) {
  enum class Type { COUNTER, STATE }

  private val myEvents = ArrayList<VarargEventId<*>>()
  val events: List<VarargEventId<*>> get() = myEvents

  fun <T : FieldListDescription> registerEvent(eventId: String, descriptor: () -> T): VarargEventId<T> =
    VarargEventId(eventId, descriptor()).also { myEvents.add(it) }

  /** The same, with the event's [description]. */
  fun <T : FieldListDescription> registerEvent(eventId: String, description: String?, descriptor: () -> T): VarargEventId<T> =
    registerEvent(eventId, descriptor)

  /**
   * Unlike the field-list overloads above and the library, these events are not added to events.
   */
  fun registerEvent(eventId: String, description: String? = null): EventId = EventId(eventId, description)

  fun <T> registerEvent(eventId: String, field: EventField<T>, description: String? = null): EventId1<T> =
    EventId1(eventId, field, description)

  fun <T1, T2> registerEvent(eventId: String, field1: EventField<T1>, field2: EventField<T2>, description: String? = null): EventId2<T1, T2> =
    EventId2(eventId, field1, field2, description)

  fun <T1, T2, T3> registerEvent(
    eventId: String, field1: EventField<T1>, field2: EventField<T2>, field3: EventField<T3>, description: String? = null,
  ): EventId3<T1, T2, T3> = EventId3(eventId, field1, field2, field3, description)
}
