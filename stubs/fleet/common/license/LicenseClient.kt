// Stand-in for the host's licensing client. The licence server is not rebuilt: this client refuses every request.
package fleet.common.license

import kotlin.coroutines.CoroutineContext

class LicenseClient internal constructor() {
  private fun refusal(product: String) = IllegalStateException("no licence server: the request for $product is refused")

  suspend fun evictLicense(product: String, userId: String) {}

  suspend fun obtainLicenses(product: String, userId: String): LicensesResult =
    LicensesResult.Error(product, LicenseError.Unknown(refusal(product)))

  suspend fun evictTrialLicense(product: String, userId: String) {}

  suspend fun obtainTrialLicense(product: String, userId: String): LicensesResult =
    LicensesResult.Error(product, LicenseError.Unknown(refusal(product)))

  suspend fun obtainAgreement(request: ObtainAgreementRequest): AgreementResult =
    AgreementResult.Error(refusal(request.productCode))
}

private val refusingClient = LicenseClient()

/** The licence client of the frontend; the stand-in's always refuses. */
fun getLicenseClient(context: CoroutineContext): LicenseClient = refusingClient
