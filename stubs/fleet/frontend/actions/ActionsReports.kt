// Stand-in for the host's usage statistics of actions: the fields its action events share.
package fleet.frontend.actions

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.LongEventField
import com.jetbrains.fus.reporting.schema.StringEventField

object ActionsReports {
  object FieldsDescriptor : FieldListDescription() {
    val languageIdField: StringEventField = EventFields.String("language_id", null, "language of the file the action ran in")
    val durationField: LongEventField = EventFields.Long("duration_ms", "duration in milliseconds")
  }
}
