// Stand-in for the host's licensing client: the products a licence is asked for, by product code.
package fleet.common.license

enum class FleetLicenseKind(val productCode: String) {
  JetBrainsAiPro("AIP"),
  JetBrainsAiUltimate("AIPU"),
}
