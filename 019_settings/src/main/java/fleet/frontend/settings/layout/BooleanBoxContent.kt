/*
 * Renders a centered checkbox for one boolean setting in a single settings file location, labelled
 * with the setting's name and the text matcher passed through. The displayed value is queried at
 * render time. On a click, the handler ignores the checkbox's reported state. It launches a saga
 * in the plugin scope that writes the negated stored value through the JSON settings changer.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsInLocation
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.changer.changePropertyGeneric
import fleet.frontend.settings.changer.jsonSettingsChanger
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.misc.frontend.settings.settingsName
import elnovia.ElnoviaContext

internal class BooleanBoxContent(private val settingsFileLocation: SettingsFileLocation, private val key: SettingsKey<Boolean>,
                                 private val pluginScope: PluginScope,
                                 private val enabled: Boolean,
                                 private val textMatcher: TextMatching.Matcher
): Function1<ElnoviaContext, Unit> {
  override fun invoke(context: ElnoviaContext) {
    context.Box(contentAlignment = Alignment.Center) {
      // The value is read for this location only, so the checkbox shows what that file holds.
      val value = querySettingsInLocation<Boolean>(location = settingsFileLocation, key = key)
      Checkbox(
               value = value,
               onValueChange = {
                 // Toggles the value currently stored in the settings file
                 saga(pluginScope) {
                   // The value is reread inside the saga rather than taken from the rendered
                   // value, so the write negates whatever is stored when the change runs.
                   val oldValue = querySettingsInLocation<Boolean>(location = settingsFileLocation, key = key)
                   jsonSettingsChanger.changePropertyGeneric(
                                                             settingsFileLocation = settingsFileLocation,
                                                             key = key,
                                                             oldValue = oldValue,
                                                             newValue = !oldValue,
                   )
                 }
               },
               vAlignment = Alignment.Top,
               enabled = enabled,
      ) {
        settingsName(key, textMatcher)
      }
    }
  }
}
