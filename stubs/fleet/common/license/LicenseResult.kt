// Stand-in for the host's licensing client: what one asset of a licence answer holds (licences or an error).
package fleet.common.license

sealed class LicenseResult {
  data class License(val licenses: List<ProductLicense>) : LicenseResult()

  data class Error(val error: LicenseError) : LicenseResult()
}
