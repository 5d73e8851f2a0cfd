package fleet.frontend.settings.layout

import elnovia.model.ActionId
import elnovia.model.FleetActionIds

/** The actions of the settings whose use is reported. */
internal val settingsActionsBehaviour: List<ActionId> = listOf(FleetActionIds.EditSettingsFile.id, ActionId("shell-extension/toggle"))

/** Highlights a navigated-to setting: fades the highlight in, then out. */
internal suspend fun androidx.compose.animation.core.Animatable.animateSettingsAlpha() {
  animateTo(1f)
  animateTo(0f)
}
