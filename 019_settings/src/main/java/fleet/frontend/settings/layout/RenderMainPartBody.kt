/*
 * Renders a setting's main body by handing the property, cast to SettingProperty.Other, to its own
 * render with this context, location, matcher and validation state.
 */
package fleet.frontend.settings.layout

import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup

import kotlin.Pair

import kotlinx.collections.immutable.PersistentSet

import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * The property must be SettingProperty.Other; any other subtype makes the cast throw
 * ClassCastException.
 */
internal fun ElnoviaContext.RenderMainPartBody(
  property: SettingProperty,
  settingsLocation: Location,
  textMatcher: TextMatching.Matcher,
  failedValidationListState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
) {
  (property as SettingProperty.Other).render(this, settingsLocation, textMatcher, failedValidationListState)
}
