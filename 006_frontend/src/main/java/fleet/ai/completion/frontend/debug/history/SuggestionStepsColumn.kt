/*
 * Lays out a vertical stack of suggestion step lists, one block per titled list model. Each block
 * shows its title in semibold text, then the list stretched to full width, followed by 8 dp of
 * spacing. A separator with more spacing goes only between blocks.
 */
package fleet.ai.completion.frontend.debug.history

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.HorizontalSeparator
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.scope
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listView
import elnovia.ui.withModifier

private class SuggestionStepsColumn(
  private val listModels: List<Pair<String, ListModel<SuggestionTransformation>>>,
  private val metadata: AiCompletionExecutionMetadata,
) : (ColumnScope) -> Unit {
  override fun invoke(columnScope: ColumnScope) = run {
    listModels.forEachIndexed { idx, (title, model) ->
      // Scoped per session and step index
      columnScope.scope(metadata.sessionId to idx) {
        if (title != null) {
          UiText(title, style = TextStyleKeys.defaultSemiBold)
          Spacer(Modifier.height(8.dp))
        }
        withModifier(Modifier.fillMaxWidth()) {
          listView(model)
        }
        Spacer(Modifier.height(8.dp))
        // With three models, separators follow indices 0 and 1 only, so nothing trails the last
        // list.
        if (idx != listModels.lastIndex) {
          HorizontalSeparator(Modifier.fillMaxWidth())
          Spacer(Modifier.height(8.dp))
        }
      }
    }
    // The explicit Unit makes the run block's result match the declared Unit return type.
    Unit
  }
}
