/*
 * Builds the editor-code settings entry that turns AI code conversion on or off. Its renderer
 * draws a row with a checkbox and an AI assistant icon. The checkbox reads
 * isAiCodeConversionEnabled for the rendered location. Clicks go to AiCodeConversionToggleHandler,
 * created with the plugin scope and that location.
 */
package fleet.ai.frontend.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.settings.querySettingsInLocation
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.frontend.icons.IconKeys
import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.presentableName
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.settings.renderName

fun aiCodeConversionSettingBuilder(
  pluginScope: PluginScope,
): SettingBuilder.() -> Unit = {
  ui {
    presentableName = "Enable AI code conversion"
    group = SettingsGroups.editorCode
    renderer { location, matcher, _ ->
      Row(modifier = Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Checkbox(
          checked = querySettingsInLocation(location, isAiCodeConversionEnabled),
          onCheckedChange = AiCodeConversionToggleHandler(pluginScope, location),
          verticalAlignment = Alignment.Top
        ) {
          // The label comes from the setting's own presentable name and is rendered with the
          // search matcher; the !! throws if that name is null.
          renderName(isAiCodeConversionEnabled.presentableName!!, matcher)
        }
        Icon(IconKeys.Ai.assistant)
      }
    }
  }
}
