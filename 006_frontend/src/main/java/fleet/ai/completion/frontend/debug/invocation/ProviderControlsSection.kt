/*
 * Lays out a provider's debug controls: the live applicability row, a checkbox for the local
 * applicability check, and a control model checkbox. Each checked state is read from the settings
 * entity, and each toggle writes back through a change object, so a box shows its new state only
 * once the stored setting changes.
 */
package fleet.ai.completion.frontend.debug.invocation

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.ai.completion.frontend.AiCompletionData
import fleet.ai.completion.frontend.AiCompletionProviderEntity
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext

internal fun ElnoviaContext.ProviderControlsSection(
  providerEntity: AiCompletionProviderEntity,
  data: BoundedOpenMap<AiCompletionData, Any>,
  providerSettings: AiCompletionProviderSettingsEntity,
  pluginScope: PluginScope,
) {
  Row(modifier = Modifier.wrapContentHeight(), verticalAlignment = Alignment.CenterVertically) {
    ApplicableRowContent(providerEntity, data)
  }

  Spacer(Modifier.height(SPACE))

  Checkbox(checked = providerSettings.checkApplicability, onCheckedChange = CheckApplicabilityToggle(pluginScope, providerSettings),
           verticalAlignment = Alignment.Top,
           content = CheckApplicabilityLabel)

  // Null means there is no control model setting, so neither this checkbox nor its spacer is
  // shown.
  if (providerSettings.useControlModel != null) {
    Spacer(Modifier.height(SPACE))

    Checkbox(checked = providerSettings.useControlModel!!, onCheckedChange = ControlModelToggle(pluginScope, providerSettings),
             verticalAlignment = Alignment.Top,
             content = ControlModelLabel)
  }
}
