/*
 * Two-valued license status, returned by the stateProducer callback that plugins register.
 */
package fleet.plugins.licensing.frontend.api

enum class LicenseState {
  Active, Inactive
}
