/*
 * Renders a setting's main body like a plain render call but indented from the start edge,
 * wrapping the property's own render in a padding modifier.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup

import kotlin.Pair

import kotlinx.collections.immutable.PersistentSet

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.withModifier

internal fun ElnoviaContext.RenderMainPartPadded(
  extraGap: Dp,
  property: SettingProperty,
  settingsLocation: Location,
  textMatcher: TextMatching.Matcher,
  failedValidationListState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
) {
  // The start padding is 32.dp plus extraGap, so an extraGap of 8.dp indents the body by 40.dp; a
  // non-Other property makes the cast throw.
  withModifier(
    Modifier
      .padding(start = 32.dp + extraGap)
  ) {
    (property as SettingProperty.Other).render(this, settingsLocation, textMatcher, failedValidationListState)
  }
}
