package fleet.frontend.settings.entity

import elnovia.ElnoviaContext
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip

/**
 * The header line above a settings control, with its tooltip where it has one.
 */
internal fun ElnoviaContext.SettingsHeaderText(text: String, tooltipText: String? = null) {
  withTooltip(tooltipText) {
    UiText(text)
  }
}
