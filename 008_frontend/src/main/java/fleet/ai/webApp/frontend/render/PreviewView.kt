/*
 * Draws the body of a web app preview inside a column, and only when the entity has a browser. It
 * puts a 10 dp spacer under whatever sits above it. In the View state it renders the browser
 * entity itself. In every other view state it shows the sources editor instead, built from the
 * preview editor settings with most editor decorations turned off.
 */
package fleet.ai.webApp.frontend.render

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.webApp.frontend.WebAppPreviewEntity
import fleet.ai.webApp.frontend.WebPageViewState
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.renderEntity
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.frontend.ui.editor.editorEntityView
import fleet.frontend.ui.editor.previewEditorSettings
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@Composable
internal fun ColumnScope.PreviewView(entity: WebAppPreviewEntity, options: RenderOptions) {
  // A null browser draws nothing at all, not even the spacer. So the sources editor also needs a
  // non-null browser before it can show.
  entity.browser?.let {
    Spacer(Modifier.height(10.dp))
    when (entity.viewState) {
      WebPageViewState.View -> {
        // weight(1f) is only reachable through the ColumnScope receiver, and it lets the browser
        // take the column's leftover height.
        Box(Modifier.weight(1f)) {
          renderEntity(it, options.location)
        }
      }
      else -> {
        // This branch covers every state except View, and a null editor leaves only the spacer.
        // The hover delay of one hour converts to 3,600,000 ms, which fits in an Int.
        entity.sourcesEditor?.let { editor ->
          editorEntityView(
            editor,
            Modifier.padding(horizontal = 8.dp),
            previewEditorSettings
              .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.activeLineHighlightEnabled), false)
              .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showBreakpoints), false)
              .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showStickyLines), false)
              .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFoldings), false)
              .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showLineStatus), false)
              .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.scrollStartAtTheBottom), true)
              .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.renderGutter), false)
              .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.hoverTooltipDelayMs), 1.toDuration(DurationUnit.HOURS).inWholeMilliseconds.toInt())
          )
        }
      }
    }
  }
}
