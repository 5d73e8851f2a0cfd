// Stand-in for the host's licensing client: one licence of a user for a product, as the licence server hands it out.
package fleet.common.license

data class ProductLicense(
  val licenseId: String,
  val licenseToken: String,
  val ticketId: String,
  val productCode: String,
  val productName: String,
  val isTrial: Boolean,
  val userId: String,
  val email: String,
  val expiryDateEpochMilli: Long,
  val canBeUsed: Boolean,
  val sendTelemetry: Boolean,
  val isOffline: Boolean,
  val licenseProduct: LicenseProduct,
  val licenseeName: String = "",
  val metadata: String = "",
  val hash: String = "",
  /** The subscription renews on its own at its end. */
  val autoProlongated: Boolean = false,
) {
  val product: LicenseProduct get() = licenseProduct

  val trial: Boolean get() = isTrial

  val isExpired: Boolean get() = expiryDateEpochMilli < System.currentTimeMillis()
}
