/*
 * Wraps a setting's main row in a hover-tracking Row so the row's content can react to the
 * pointer. One remembered interaction source feeds both the hoverable modifier and the hover
 * state. Every other argument passes unchanged to RenderMainPartRow together with that state.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.CustomSettingsKeyView
import fleet.frontend.settings.SettingsDependency
import fleet.kernel.plugins.PluginScope

import kotlinx.serialization.KSerializer

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.remember

internal fun ElnoviaContext.RenderMainPartHoverRow(
  changed: Boolean,
  presentableOptionNames: (SettingsFileLocation) -> Map<Any?, String>,
  settingsFileLocation: SettingsFileLocation,
  defaultValue: Any?,
  pluginScope: PluginScope,
  settingsKey: SettingsKey<*>,
  resetCommand: StateCell<Any?>,
  extraGap: Dp,
  dependency: SettingsDependency<*>?,
  customUI: CustomSettingsKeyView?,
  textMatcher: TextMatching.Matcher,
  property: SettingProperty,
  kSerializer: KSerializer<out Any>,
  configSchemaAnnotation: Annotation?,
) {
  // Remembered so the same source is kept across recompositions, since the hoverable modifier and
  // the hover state must share one source.
  val interactionSource = remember { MutableInteractionSource() }
  // The hover state is not read here; it is passed on as isHovered so RenderMainPartRow decides
  // how the row looks while hovered.
  val isHovered = interactionSource.noriaCollectIsHoveredAsState(this)
  Row(
    modifier = Modifier.hoverable(interactionSource),
  ) {
    // RenderMainPartRow returns a function rather than drawing directly, and it is invoked at once
    // with the Row's receiver, so the row content ends up inside the hoverable Row.
    RenderMainPartRow(
      changed = changed,
      presentableOptionNames = presentableOptionNames,
      settingsFileLocation = settingsFileLocation,
      defaultValue = defaultValue,
      pluginScope = pluginScope,
      settingsKey = settingsKey,
      resetCommand = resetCommand,
      extraGap = extraGap,
      dependency = dependency,
      customUI = customUI,
      textMatcher = textMatcher,
      property = property,
      kSerializer = kSerializer,
      configSchemaAnnotation = configSchemaAnnotation,
      isHovered = isHovered
    )(this)
  }
}
