/*
 * Lays out three rows inside a column the caller supplies, each pairing an AI icon with a one-line
 * feature description: code and documentation generation, terminal help, and commit summaries. The
 * content is a stateless object that is called with a ColumnScope, so the caller owns the column
 * and decides where it goes.
 */
package fleet.ai.frontend.licensing

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys

internal object AiNotLoggedInOrNoLicenseContent : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope) {
    // with(column) makes the caller's column the receiver, so the rows and vertical spacers below
    // become its children in the order written.
    with(column) {
      Row(content = {
        Icon(
          iconKey = IconKeys.Ai.code,
        )
        Spacer(modifier = Modifier.width(8.dp))
        UiText(text = "Generate code and documentation", textStyle = TextStyleKeys.default, color = theme[ThemeKeys.textPrimary])
      })
      // An 8dp vertical gap separates the rows, matching the 8dp horizontal gap between each icon
      // and its text.
      Spacer(modifier = Modifier.height(8.dp))
      Row(content = {
        Icon(
          iconKey = IconKeys.Ai.terminal,
        )
        Spacer(modifier = Modifier.width(8.dp))
        UiText(
          text = "Get help in terminal",
          textStyle = TextStyleKeys.default,
          color = theme[ThemeKeys.textPrimary],
        )
      })
      Spacer(modifier = Modifier.height(8.dp))
      Row(content = {
        Icon(
          iconKey = IconKeys.Ai.vcs,
        )
        Spacer(modifier = Modifier.width(8.dp))
        UiText(
          text = "Summarize commit changes",
          textStyle = TextStyleKeys.default,
          color = theme[ThemeKeys.textPrimary],
        )
      })
    }
  }
}
