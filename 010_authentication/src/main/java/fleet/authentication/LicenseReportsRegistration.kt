/*
 * Registers the licensing event group with the main usage-statistics API and starts a worker that
 * logs one license event for each license of each JBA user, with values taken from that license's
 * fields.
 */
@file:JvmName("LicenseReportsKt")

package fleet.authentication

import fleet.common.fus.eventLogGroup
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.flatMap

fun ContributionScope.registerLicenseEvents() {
  eventLogGroup(LicenseReports::EventGroup, FusApiKind.Main)

  // Report licenses of JBA users
  worker("license reporting") {
    each(JbaUser)
      .flatMap { it.licenses }
      .collect { license ->
        val licensingEvent = LicenseReports.LicensingEvent
        // Values follow the descriptor's fields; a trial license is reported as Evaluation and any
        // other as License, and the team flag is true when the licensee name contains JetBrains
        // Team.
        val fusFieldValues = arrayOf(
          FieldValue(LicenseReports.FieldsDescriptor.ProductField, license.product.code),
          FieldValue(LicenseReports.FieldsDescriptor.LicenseValueField,
                     if (license.trial) LicenseReports.FieldsDescriptor.LicenseType.Evaluation
                     else LicenseReports.FieldsDescriptor.LicenseType.License),
          FieldValue(LicenseReports.FieldsDescriptor.MetadataField, license.metadata),
          FieldValue(LicenseReports.FieldsDescriptor.LoginHashField, license.hash),
          FieldValue(LicenseReports.FieldsDescriptor.IsJBTeamField, license.licenseeName.contains("JetBrains Team")),
        )
        licensingEvent.logVararg(*fusFieldValues)
      }
  }
}
