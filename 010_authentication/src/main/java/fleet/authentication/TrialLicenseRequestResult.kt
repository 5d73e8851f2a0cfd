package fleet.authentication

import fleet.common.license.LicenseError
import fleet.common.license.ProductLicense
import fleet.common.license.TrialRejectionReason

/**
 * What a trial request came to: the licences granted, or why none were.
 */
sealed class TrialLicenseRequestResult {
  data class Licenses(val licenses: Set<ProductLicense>) : TrialLicenseRequestResult()

  sealed class Error : TrialLicenseRequestResult() {
    data class TrialRejected(val reason: TrialRejectionReason) : Error()

    data class Other(val error: LicenseError) : Error()
  }
}
