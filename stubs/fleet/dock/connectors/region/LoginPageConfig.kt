// Stand-in for the host's regions: the legal pages that a region's log-in screens link to (one copy of each page, the region named in the query).
package fleet.dock.connectors.region

data class LoginPageConfig(val productLegalSpecificUrl: String, val jetbrainsPrivacyPolicyUrl: String) {
  companion object {
    fun of(region: Region): LoginPageConfig = LoginPageConfig(
      productLegalSpecificUrl = "https://legal.acme.example/docs/terms/ai/?region=${region.externalId}",
      jetbrainsPrivacyPolicyUrl = "https://legal.acme.example/docs/privacy/?region=${region.externalId}",
    )
  }
}
