/*
 * Groups three text attribute keys for the suggestion tab, each on its own layer from 1 to 3.
 */
package fleet.ai.completion.frontend.debug.history

import androidx.compose.ui.graphics.Color

import fleet.compose.foundation.text.NoriaTextDecoration

import elnovia.model.components.editor.TextAttributesKey

internal object SuggestionTabTextAttributeKeys {
  /**
   * Appends a fixed suffix, so "error" becomes "error.completionHistoryView.suggestionTab"; both
   * flags are true for every key.
   */
  private fun createKey(name: String, layer: Int): TextAttributesKey =
    TextAttributesKey(name + ".completionHistoryView.suggestionTab", layer, true, true)

  val code = createKey("comment.code", 1)

  val completion = createKey("editor.text.scheme.completion", 2).copy(
    decoration = NoriaTextDecoration(),
  )

  val error = createKey("error", 3).copy(
    decoration = NoriaTextDecoration(
      color = Color.Red,
    ),
  )
}
