// Stand-in for the host's licensing client: the answer to a licence request for one product.
package fleet.common.license

sealed class LicensesResult {
  /** The product code asked for. */
  abstract val request: String

  data class Licenses(override val request: String, val licenses: List<LicenseResult>) : LicensesResult()

  data class Error(override val request: String, val error: LicenseError) : LicensesResult()
}
