// Stand-in for the host's usage-statistics field value (fleet.dock.connectors.fus.FieldValue).
package fleet.dock.connectors.fus

import com.jetbrains.fus.reporting.schema.EventField

class FieldValue(val field: EventField<*>, val value: Any?)
