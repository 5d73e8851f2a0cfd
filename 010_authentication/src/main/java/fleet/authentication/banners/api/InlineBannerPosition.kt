/*
 * Serializable list of places where inline banners can be shown; the settings popup is the only
 * one.
 */
package fleet.authentication.banners.api

import kotlinx.serialization.Serializable

@Serializable
enum class InlineBannerPosition {
  SettingsPopup
}
