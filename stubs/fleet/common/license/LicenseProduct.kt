// Stand-in for the host's licensing client: the product a licence is for.
package fleet.common.license

data class LicenseProduct(
  val code: String,
  val name: String?,
  val edition: String?,
  val family: String?,
  val properties: Map<String, String>,
)
