// Stand-in for the host's usage-statistics logging (fleet.common): the statistics service is not rebuilt, nothing is sent; the events are kept.
package fleet.common

import com.jetbrains.fus.reporting.schema.VarargEventId
import fleet.dock.connectors.fus.FieldValue

/** The events logged through [logVararg], the oldest first: the event's id, and its field values by field name. */
val loggedVarargEvents: MutableList<Pair<String, Map<String, Any?>>> = java.util.concurrent.CopyOnWriteArrayList()

fun VarargEventId<*>.logVararg(vararg values: FieldValue) {
  loggedVarargEvents.add(eventId to values.associate { it.field.name to it.value })
}

fun <T> ReportEvent<T>.log(value: T) = add(value)

fun log(event: com.jetbrains.fus.reporting.schema.EventId) = event.log()

fun <T> log(event: com.jetbrains.fus.reporting.schema.EventId1<T>, value: T) = event.log(value)

fun <T1, T2> log(event: com.jetbrains.fus.reporting.schema.EventId2<T1, T2>, value1: T1, value2: T2) = event.log(value1, value2)

fun <T1, T2, T3> log(event: com.jetbrains.fus.reporting.schema.EventId3<T1, T2, T3>, value1: T1, value2: T2, value3: T3) =
  event.log(value1, value2, value3)
