/*
 * Renders one settings row into a RowScope: a leading area that marks modified settings, then the
 * setting's own content. A changed setting gets either a reset tooltip while hovered or a spacer,
 * then a thin themed indicator bar and gaps. An unchanged setting gets one spacer instead. An
 * optional dependency decides whether the content is enabled and how far it is indented. Each
 * piece is drawn between an RTenterScope and its matching RTexitScope, under its own numeric key.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.compose.theme.Theme
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.CustomSettingsKeyView
import fleet.frontend.settings.SettingsDependency
import fleet.kernel.plugins.PluginScope

import kotlinx.serialization.KSerializer

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.withModifier

/**
 * Holds every input the row needs, so an instance can be passed directly as RowScope content. The
 * fields are read only inside invoke.
 */
internal class RenderMainPartRow(
  private val changed: Boolean,
  private val presentableOptionNames: (SettingsFileLocation) -> Map<Any?, String>,
  private val settingsFileLocation: SettingsFileLocation,
  private val defaultValue: Any?,
  private val pluginScope: PluginScope,
  private val settingsKey: SettingsKey<*>,
  private val resetCommand: StateCell<Any?>,
  private val extraGap: Dp,
  private val dependency: SettingsDependency<*>?,
  private val customUI: CustomSettingsKeyView?,
  private val textMatcher: TextMatching.Matcher,
  private val property: SettingProperty,
  private val kSerializer: KSerializer<out Any>,
  private val configSchemaAnnotation: Annotation?,
  private val isHovered: State<Boolean>,
) : Function1<RowScope, Unit> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(row: RowScope) {
    // Every child is rendered inside its own keyed runtime scope.
    val context = row as ElnoviaContext
    // When not hovered, the lead is 16 + 6 + 2 + 8 = 32 dp plus extraGap. This equals the
    // unchanged branch, so the content starts at the same offset either way.
    if (changed) {
      if (isHovered.value) {
        RTenterScope(context, 90)
        // The nullable inputs are cast to non-null types for ResetTooltipContent, so this branch
        // expects defaultValue to be non-null.
        context.withModifier(
          Modifier.padding(top = 4.dp),
          RTclosure(
            arrayOf<Any?>(
              presentableOptionNames,
              settingsFileLocation,
              defaultValue,
              pluginScope,
              settingsKey,
              resetCommand
            ),
            ResetTooltipContent(
              presentableOptionNames as (SettingsFileLocation) -> Map<Any, String>,
              settingsFileLocation,
              defaultValue as Any,
              pluginScope,
              settingsKey as SettingsKey<out Any>,
              resetCommand as StateCell<Any>
            )
          )
        )
        RTexitScope(context)
      } else {
        RTenterScope(context, 91)
        context.Spacer(Modifier.width(16.dp))
        RTexitScope(context)
      }
      RTenterScope(context, 92)
      context.Spacer(Modifier.width(6.dp))
      RTexitScope(context)
      // Scope 94 encloses both the theme lookup in its own scope 93 and the indicator box.
      RTenterScope(context, 94)
      RTenterScope(context, 93)
      val theme: Theme =
        context.getTheme()
      RTexitScope(context)
      // The indicator bar is 2 dp wide and 24 dp tall, with rounded corners and a colour read from
      // the theme key.
      context.Box(
        Modifier
          .background(
            theme.get(ThemeKeys.settingsModifiedIndicator) as Color,
            RoundedCornerShape(2.dp)
          )
          .size(2.dp, 24.dp)
      )
      RTexitScope(context)
      RTenterScope(context, 95)
      context.Spacer(Modifier.width(8.dp + extraGap))
      RTexitScope(context)
    } else {
      RTenterScope(context, 96)
      context.Spacer(Modifier.width(32.dp + extraGap))
      RTexitScope(context)
    }
    // Without a dependency, the content is enabled and has no extra indent. With one, both values
    // come from the dependency.
    val enabled: Boolean
    if (dependency != null) {
      enabled =
        (dependency as SettingsDependency<Any>).enabled()
    } else {
      enabled = true
    }
    val gap: Dp
    if (dependency != null) {
      gap =
        (dependency as SettingsDependency<Any>).alignmentGap()
    } else {
      gap = Dp(0.0f)
    }
    RTenterScope(context, 98)
    // The gap indents the content through start padding. The closure array repeats the renderer's
    // inputs, including the computed enabled flag.
    context.withModifier(
      Modifier.padding(start = gap),
      RTclosure(
        arrayOf<Any?>(
          customUI,
          settingsFileLocation,
          textMatcher,
          resetCommand,
          property,
          kSerializer,
          configSchemaAnnotation,
          enabled
        ),
        SettingContentRenderer(
          customUI,
          settingsFileLocation,
          textMatcher,
          resetCommand,
          property,
          kSerializer,
          configSchemaAnnotation,
          enabled
        )
      )
    )
    RTexitScope(context)
  }
}
