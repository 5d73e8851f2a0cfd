/*
 * Shows the response part of one execution's overview, and only when the metadata holds a
 * response. It shows the elapsed time, then the raw result text in an editor view with line
 * numbers. The editor state is created inside a scope keyed by the session id.
 */
package fleet.ai.completion.frontend.debug.history

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import andel.editor.simpleEditor
import andel.text.Text

import fleet.compose.theme.components.UiText

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import elnovia.scope
import elnovia.state
import elnovia.ui.withModifier

internal class OverviewResponseContent(
  private val metadata: AiCompletionExecutionMetadata,
) : RL<ColumnScope> {

  override fun invoke(scope: ColumnScope) {
    with(scope) {
      // With no response yet, nothing is drawn, so the time and raw text rows only appear once a
      // response exists.
      if (metadata.response != null) {
        Row(verticalAlignment = Alignment.CenterVertically) {
          UiText("Time:")
          Spacer(Modifier.width(8.dp))
          // The stored milliseconds are turned into a Kotlin Duration so its string form picks the
          // unit, e.g. 1500 becomes "1.5s".
          UiText(metadata.response.duration.millis.toDuration(DurationUnit.MILLISECONDS).toString())
        }
        UiText("Raw response:")
        withModifier(Modifier.padding(vertical = 8.dp).fillMaxWidth()) {
          // Keyed by session so the editor state is rebuilt for each execution
          scope(metadata.sessionId) {
            // The editor is built from the raw result string with line wrapping off, so long lines
            // stay unbroken.
            val editorState = state {
              Text.fromString(metadata.response.result)
                .let {
                  simpleEditor(
                    newValue = it,
                    lineWrappingMode = false,
                  )
                }
            }
            nonscrollableEditorWithLineNumbersView(editorState)
          }
        }
      }
    }
  }
}
