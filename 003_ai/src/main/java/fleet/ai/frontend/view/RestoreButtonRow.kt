/*
 * Shows a "Snapshot created." label followed by a Restore link, and clicking the link restores the
 * given AI edit snapshot. The class is itself a (RowScope) -> Unit, so it can be passed wherever
 * row content is expected, carrying the plugin scope and snapshot it needs.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.localHistory.AiEditSnapshot
import fleet.ai.frontend.localHistory.restore
import fleet.compose.theme.components.UiText
import fleet.compose.theme.theme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.components.Link

internal class RestoreButtonRow(val ctx: PluginScope, val snapshot: AiEditSnapshot): (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      UiText(
        text = "Snapshot created.",
        color = theme[ThemeKeys.textTertiary],
        style = TextStyleKeys.medium,
      )
      // A 2 dp gap keeps the label and the link from touching.
      Spacer(Modifier.width(2.dp))
      Link(
        text = "Restore",
        style = TextStyleKeys.medium,
        defaultTextColor = theme[ThemeKeys.linkAiTextDefault],
        disabledTextColor = theme[ThemeKeys.linkAiTextDisabled],
        focusOutlineColor = theme[ThemeKeys.linkAiFocusOutline],
        underlineColor = theme[ThemeKeys.linkAiUnderline],
        onClick = {
          ctx.launch {
            // Runs in a coroutine launched on ctx instead of inline, so the click handler returns
            // at once while the restore proceeds.
            snapshot.restore(ctx)
          }
        },
      )
    }
  }

}
