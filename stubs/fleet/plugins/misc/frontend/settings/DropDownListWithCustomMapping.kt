// Stand-in for the host's settings UI helpers: a drop-down for a setting whose values show under the given names; choosing one stores it at the location.
package fleet.plugins.misc.frontend.settings

import elnovia.ElnoviaContext
import elnovia.ui.components.Dropdown
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.changeInLocation
import fleet.common.settings.querySettingsInLocation
import fleet.compose.theme.text.TextMatching
import fleet.frontend.LocalPluginScope
import kotlinx.coroutines.launch

fun <T> ElnoviaContext.dropDownListWithCustomMapping(key: SettingsKey<T>, location: SettingsFileLocation, textMatcher: TextMatching.Matcher, mapping: Map<T, String>) {
  val pluginScope = getCurrent(LocalPluginScope)
  Dropdown(mapping.keys.toList(), querySettingsInLocation(location, key), { mapping[it] ?: it.toString() }) { value ->
    pluginScope.launch { changeInLocation(location, key, value) }
  }
}

/** A drop-down named [name] of [values] (shown under their names) with its [description]; [setter] gets the value chosen. */
fun <T> ElnoviaContext.dropDownListWithCustomMapping(
  name: String,
  textMatcher: TextMatching.Matcher,
  values: Map<T, String>,
  description: ElnoviaContext.() -> Unit,
  currentValue: () -> T,
  setter: (T) -> Unit,
) = layout("Setting", name) {
  Dropdown(values.keys.toList(), currentValue(), { values[it] ?: it.toString() }, setter)
  description()
}
