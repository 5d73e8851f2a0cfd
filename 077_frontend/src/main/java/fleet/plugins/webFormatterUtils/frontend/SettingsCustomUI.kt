/*
 * Builds the custom settings UI for the Prettier options in the "tools on reformat" settings
 * group: a run-mode dropdown, a file glob field and a binary path field. Each SettingBuilder
 * extension calls ui to set a name, the shared group, a priority and a renderer that receives the
 * settings location, a matcher and a reset command. The glob and binary renderers read the mode
 * setting from the same location on each render and enable their text field based on it. So the
 * mode setting controls whether the other two can be edited.
 */
package fleet.plugins.webFormatterUtils.frontend

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.dp
import fleet.common.code.formatter.FormatterSettingsKeys
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsInLocation
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.actions.windowEntity
import fleet.frontend.code.formatter.api.reformatOnSave
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.settingsViewType
import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.layout.renderTextInputField
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.settings.dropDownListWithCustomMapping
import fleet.plugins.webFormatterUtils.common.WebFormatterSettings
import kotlinx.coroutines.launch
import elnovia.remember
import elnovia.ui.core.ActionContextCollector
import elnovia.ui.core.Initiator
import elnovia.ui.core.actionContextCollector
import elnovia.ui.events.HandlerScope

/**
 * Labels the dropdown shows for each of the three ToolMode values. Passed to
 * dropDownListWithCustomMapping in modeSettingCustomUI.
 */
val modeMapping = mapOf(
  WebFormatterSettings.ToolMode.Auto to "If detected (run if found in the project)",
  WebFormatterSettings.ToolMode.Disabled to "Never",
  WebFormatterSettings.ToolMode.Enabled to "Always",
)

/**
 * pluginScope is needed only for the link's click handler, which starts navigation as a coroutine
 * instead of running it inline.
 */
fun SettingBuilder.modeSettingCustomUI(modeSetting: SettingsKey<WebFormatterSettings.ToolMode>, pluginScope: PluginScope) {
  ui {
    this.presentableName = "Run Prettier"
    this.group = SettingsGroups.toolsOnReformat
    // The three controls share one group and have distinct priorities (1020, 1010, 1005), which
    // set their relative placement.
    this.priority = 1020

    renderer { location, matcher, _ ->
      Column {
        dropDownListWithCustomMapping(modeSetting, location, matcher, modeMapping)
        Spacer(Modifier.height(4.dp))
        // the link handler reads the window from the action context collected on the text
        val actionContextCollector = remember { ActionContextCollector() }
        UiText(
          buildThemedAnnotatedString {
            // The non-breaking space keeps "enable" on the same line as the link text that
            // follows.
            this.text("To run on save, enable\u00a0", color = theme[ThemeKeys.textSecondary])
            link(
              "Code \u2013 Reformat on save",
              linkAnnotation = LinkAnnotation.Clickable("link") {
                // The window is resolved when the click happens, from the collector attached to
                // this text's modifier. This lets the settings view open in the window that was
                // clicked.
                val windowEntity = HandlerScope(actionContextCollector, Initiator.MouseEvent).actionContext.windowEntity
                pluginScope.launch {
                  // The target is always the reformat-on-save key at HOST, whatever location this
                  // renderer is showing.
                  navigate(
                    settingsViewType,
                    SettingsNavigationTarget.LocationAndSettingsKey(
                      FormatterSettingsKeys.reformatOnSave.key,
                      SettingsLocation.HOST,
                    ),
                    ShowOpts(windowEntity = windowEntity),
                  )
                }
              },
            )
          },
          textStyle = TextStyleKeys.default,
          modifier = Modifier.actionContextCollector(actionContextCollector)
        )
      }
    }
  }
}

fun SettingBuilder.globSettingCustomUI(globSetting: SettingsKey<String>, modeSetting: SettingsKey<WebFormatterSettings.ToolMode>) {
  ui {
    this.presentableName = "Run for files"
    this.group = SettingsGroups.toolsOnReformat
    this.priority = 1010
    renderer { location, matcher, resetCommand ->
      Column {
        Row(
          modifier = Modifier.fillMaxWidth(),
          verticalAlignment = Alignment.CenterVertically
        ) {
          // The mode is read from the same location as the glob, so both values come from the same
          // settings scope. The field is disabled only for Disabled; for example, Auto and Enabled
          // both leave it editable.
          val currentMode = querySettingsInLocation(location, modeSetting)
          renderTextInputField(
            location,
            globSetting,
            kSerializer = globSetting.kSerializer,
            configSchemaAnnotation = globSetting.configSchemaAnnotation,
            matcher,
            resetCommand,
            stretchHorizontally = true,
            enabled = currentMode != WebFormatterSettings.ToolMode.Disabled,
          )
        }
        Spacer(Modifier.height(4.dp))
        UiText(
          buildThemedAnnotatedString {
            this.text("Use a\u00a0", color = theme[ThemeKeys.textSecondary])
            link(
              "glob pattern, ",
              linkAnnotation = LinkAnnotation.Url("https://github.com/isaacs/node-glob#glob-primer"),
            )
            // The example pattern is display text only and does not set the setting's value.
            this.text("for example: {**/*,*}.{js,ts,jsx,tsx}", color = theme[ThemeKeys.textSecondary])
          },
          textStyle = TextStyleKeys.defaultMultiline,
          paragraphStyle = NoriaParagraphStyle.multiline,
        )
      }
    }
  }
}

fun SettingBuilder.specificBinaryCustomUI(specificBinarySetting: SettingsKey<String>, modeSetting: SettingsKey<WebFormatterSettings.ToolMode>) {
  ui {
    this.presentableName = "Path to Prettier binary"
    this.group = SettingsGroups.toolsOnReformat
    this.priority = 1005
    renderer { location, matcher, resetCommand ->
      Column {
        Row(
          modifier = Modifier.fillMaxWidth(),
          verticalAlignment = Alignment.CenterVertically
        ) {
          // Unlike the glob field, this field requires exactly Enabled. Auto disables it just as
          // Disabled does, so a binary path can be edited only when the tool is set to always run.
          val currentMode = querySettingsInLocation(location, modeSetting)
          renderTextInputField(
            location,
            specificBinarySetting,
            kSerializer = specificBinarySetting.kSerializer,
            configSchemaAnnotation = specificBinarySetting.configSchemaAnnotation,
            matcher,
            resetCommand,
            stretchHorizontally = true,
            enabled = currentMode == WebFormatterSettings.ToolMode.Enabled,
          )
        }
      }
    }
  }
}
