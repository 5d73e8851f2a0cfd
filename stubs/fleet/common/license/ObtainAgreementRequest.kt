// Stand-in for the host's licensing client: a request for a licence agreement document.
package fleet.common.license

data class ObtainAgreementRequest(
  val productCode: String,
  val fileName: String,
  val existingVersion: String,
  val previousDocumentVersion: String?,
  val userId: String,
  val consentOptions: String?,
)
