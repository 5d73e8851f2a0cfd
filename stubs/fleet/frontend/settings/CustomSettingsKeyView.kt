// Stand-in for the host's frontend settings: a control that a plug-in draws for one setting key itself.
package fleet.frontend.settings

import elnovia.ElnoviaContext
import elnovia.StateCell
import fleet.common.settings.SettingsFileLocation
import fleet.compose.theme.text.TextMatching

class CustomSettingsKeyView(val render: (ElnoviaContext, SettingsFileLocation, TextMatching.Matcher, StateCell<Any?>) -> Unit)
