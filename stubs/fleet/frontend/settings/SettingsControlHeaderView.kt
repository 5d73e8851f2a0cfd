// Stand-in for the host's frontend settings: what a setting shows above its control, given the search's matcher.
package fleet.frontend.settings

import elnovia.ElnoviaContext
import fleet.compose.theme.text.TextMatching

class SettingsControlHeaderView(val render: ElnoviaContext.(TextMatching.Matcher?) -> Unit) {
  /** Shows the header where the caller lays out. */
  operator fun invoke(matcher: TextMatching.Matcher? = null) = render(elnovia.ViewRecorder.current(), matcher)
}
