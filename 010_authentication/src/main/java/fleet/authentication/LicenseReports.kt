/*
 * Declares the usage-statistics schema for license reporting: a field list describing one license
 * (product, trial or full, metadata, anonymized login hash, team flag), the licensing state group
 * at version 3, and a single license event in that group that uses the field list.
 */
package fleet.authentication

import com.jetbrains.fus.reporting.schema.BooleanEventField
import com.jetbrains.fus.reporting.schema.EnumEventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.StringEventField
import com.jetbrains.fus.reporting.schema.VarargEventId

import fleet.common.license.FleetLicenseKind
import fleet.dock.connectors.fus.registerEvent

internal object LicenseReports {
  object FieldsDescriptor : FieldListDescription() {
    enum class LicenseType { Evaluation, License }

    internal val LicenseValueField: EnumEventField<LicenseType> = EventFields.Enum<LicenseType>("value")

    /**
     * Product values are restricted to the product codes of the FleetLicenseKind entries.
     */
    internal val ProductField: StringEventField = EventFields.String("product",
                                                                     FleetLicenseKind.entries.map { it.productCode })

    /**
     * Metadata is checked against the regexp rule named license_metadata rather than a fixed list
     * of values.
     */
    internal val MetadataField: StringEventField = EventFields.StringValidatedByRegexp("metadata", "license_metadata")

    internal val LoginHashField: StringEventField = EventFields.AnonymizedId("login_hash")

    internal val IsJBTeamField: BooleanEventField = EventFields.Boolean("is_jb_team")

    // Fields are registered in this order, after all of them are created
    init {
      field(ProductField)
      field(LicenseValueField)
      field(MetadataField)
      field(LoginHashField)
      field(IsJBTeamField)
    }
  }

  internal val EventGroup: EventLogGroup = EventLogGroup("licensing", 3, EventLogGroup.Type.STATE)

  /**
   * The field list is supplied through a lambda that returns the shared FieldsDescriptor object.
   */
  internal val LicensingEvent: VarargEventId<FieldsDescriptor> = EventGroup.registerEvent(
    eventId = "license",
    fieldListDescription = { FieldsDescriptor },
  )
}
