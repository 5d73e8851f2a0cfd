// Stand-in for the host's usage statistics: registering an event of a group by its field list.
package fleet.dock.connectors.fus

import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.VarargEventId

fun <T : FieldListDescription> EventLogGroup.registerEvent(eventId: String, fieldListDescription: () -> T): VarargEventId<T> =
  registerEvent(eventId, descriptor = fieldListDescription)
