/*
 * Shows one row with the provider's own answer on whether it applies to the given completion data:
 * a label, an 8 dp gap, then the result as code-styled text.
 */
package fleet.ai.completion.frontend.debug.invocation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.completion.frontend.AiCompletionData
import fleet.ai.completion.frontend.AiCompletionProviderEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.util.openmap.BoundedOpenMap

internal fun RowScope.ApplicableRowContent(providerEntity: AiCompletionProviderEntity, data: BoundedOpenMap<AiCompletionData, Any>) {
  // The answer is computed on every composition from the data passed in.
  val isApplicable = providerEntity.provider.applicable(data)
  UiText("Is applicable:")
  Spacer(Modifier.width(8.dp))
  // False uses the tertiary text color, so a non-applicable provider appears dimmed.
  UiText(isApplicable.toString(), textStyle = TextStyleKeys.code, color = if (isApplicable) theme.get(ThemeKeys.textPrimary) else theme.get(ThemeKeys.textTertiary))
}
