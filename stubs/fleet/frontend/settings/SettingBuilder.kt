// Stand-in for the host's frontend settings: what a plug-in sets of how the settings screen shows one key (`ui { }`); it keeps it.
package fleet.frontend.settings

import elnovia.ElnoviaContext
import elnovia.StateCell
import fleet.common.settings.SettingsFileLocation
import fleet.compose.theme.text.TextMatching

class SettingBuilder {
  var presentableName: String? = null
  var group: SettingsGroup = SettingsGroups.others
  var priority: Int = 0
  private var render: (ElnoviaContext.(SettingsFileLocation, TextMatching.Matcher, StateCell<Any?>) -> Unit)? = null

  fun ui(block: SettingBuilder.() -> Unit) = block()

  /** Draws the key's control: in a context, for a location, with the search's matcher and the reset command. */
  fun renderer(render: ElnoviaContext.(SettingsFileLocation, TextMatching.Matcher, StateCell<Any?>) -> Unit) {
    this.render = render
  }

  @Suppress("UNCHECKED_CAST")
  fun options(): SettingsKeyOptions = SettingsKeyOptions(
    group = group,
    presentableName = presentableName,
    priority = priority,
    renderer = render?.let { r -> CustomSettingsKeyView { context, location, matcher, reset -> context.r(location, matcher, reset as StateCell<Any?>) } },
  )
}
