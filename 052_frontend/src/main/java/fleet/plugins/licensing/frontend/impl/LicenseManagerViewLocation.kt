/*
 * Serializable locations for the license manager view; JustOpen is the only case.
 */
package fleet.plugins.licensing.frontend.impl

import kotlinx.serialization.Serializable

@Serializable
sealed class LicenseManagerViewLocation {
  @Serializable
  data object JustOpen : LicenseManagerViewLocation()
}
