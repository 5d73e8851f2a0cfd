/*
 * Bridges ML API event logging to a FUS event log group. registerEvent converts the declared
 * fields once and builds a logger that registers the event with them, then maps each logged pair
 * to its converted field by name.
 */
package fleet.ml.api

import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.ml.api.logs.EventField
import com.jetbrains.ml.api.logs.EventPair
import com.jetbrains.ml.tools.logs.FusEventLogger
import com.jetbrains.ml.tools.logs.FusEventRegister
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue

class MLApiFusEventRegister(private val group: EventLogGroup) : FusEventRegister {

  override fun registerEvent(name: String, eventFields: List<EventField<*>>): FusEventLogger {
    val fields = HashMap<String, com.jetbrains.fus.reporting.schema.EventField<*>>()
    val descriptor = object : FieldListDescription() {
      init {
        // Registers each converted field and remembers it by name for logging
        for (field in eventFields) {
          val fleetField = field.toEventField()
          field(fleetField)

          fields[field.name] = fleetField
        }
      }
    }

    return object : FusEventLogger {
      /**
       * Registration happens when the returned logger is built, so it runs inside registerEvent
       * before any log call.
       */
      private val event = group.registerEventIfNeeded(name) {
        return@registerEventIfNeeded descriptor
      }

      override fun log(eventPairs: List<EventPair<*>>) {
        // Pairs whose field name was never declared are dropped, and with duplicate names the
        // field declared last is used.
        val fieldValuesFleet = eventPairs
          .mapNotNull { pair ->
            fields[pair.field.name]?.let { FieldValue(it, pair.toFleetValue()) }
          }
          .toTypedArray()
        event.logVararg(*fieldValuesFleet)
      }
    }
  }
}
