// Stand-in for the host's frontend settings: a setting that draws its own control, shown in the given locations.
package fleet.frontend.settings

import elnovia.ElnoviaContext
import elnovia.StateCell
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.text.TextMatching
import kotlinx.collections.immutable.PersistentSet

class CustomSettingsProperty(
  val presentableName: String,
  val locations: Set<SettingsLocation>,
  val headerRender: SettingsControlHeaderView? = null,
  val suffixRender: SettingsControlSuffixView? = null,
  /** Draws the control: in a context, for a location, with the search's matcher, reporting failed checks. */
  val render: (ElnoviaContext, Location, TextMatching.Matcher, StateCell<PersistentSet<Pair<String, SettingsGroup>>>) -> Unit,
) {
  /** The same, named as the account settings name it, the control drawn in the context it gets. */
  constructor(
    title: String,
    supportedLocations: Set<SettingsLocation>,
    render: ElnoviaContext.(Location, TextMatching.Matcher, StateCell<PersistentSet<Pair<String, SettingsGroup>>>) -> Unit,
  ) : this(presentableName = title, locations = supportedLocations, render = { context, location, matcher, failed -> context.render(location, matcher, failed) })
}
