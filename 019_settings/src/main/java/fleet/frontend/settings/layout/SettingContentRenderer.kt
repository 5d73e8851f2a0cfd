/*
 * Renders the control for one setting: the custom view when one is given, otherwise a control
 * built from the key's schema, serializer and annotation.
 */
package fleet.frontend.settings.layout

import fleet.common.settings.SettingsFileLocation
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.CustomSettingsKeyView
import kotlinx.serialization.KSerializer
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class SettingContentRenderer(
  private val customUI: CustomSettingsKeyView?,
  private val settingsFileLocation: SettingsFileLocation,
  private val textMatcher: TextMatching.Matcher,
  private val resetCommand: StateCell<Any?>,
  private val property: SettingProperty,
  private val kSerializer: KSerializer<out Any>,
  private val configSchemaAnnotation: Annotation?,
  private val enabled: Boolean
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // The custom view receives only the context, location, matcher and reset cell. Property,
    // serializer, annotation and enabled are used only on the schema path.
    if (customUI != null) {
      customUI.render(
        context,
        settingsFileLocation,
        textMatcher,
        resetCommand
      )
    }
    else {
      // This path assumes the property is SettingProperty.FromKey. Any other property arriving
      // with no custom view makes the cast throw ClassCastException.
      context.renderBySchema(
        (property as SettingProperty.FromKey).key,
        settingsFileLocation,
        kSerializer,
        configSchemaAnnotation,
        textMatcher = textMatcher,
        resetCommand = resetCommand,
        enabled = enabled,
      )
    }
  }
}
