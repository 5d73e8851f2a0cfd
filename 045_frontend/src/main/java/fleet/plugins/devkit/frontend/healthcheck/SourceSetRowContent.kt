/*
 * Row content that labels one JVM source set. It shows a fixed "Source set" header, an 8 dp gap,
 * then the source set's id in the same header style but in the theme's tertiary text colour. As a
 * data class, its equality follows the source set it holds.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.java.protocol.JvmSourceSet

internal data class SourceSetRowContent(val sourceSet: JvmSourceSet) : (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    // Brings the RowScope into receiver position so the children are laid out in that row.
    with(rowScope) {
      UiText(text = "Source set", style = TextStyleKeys.header3)
      Spacer(Modifier.width(8.dp))
      UiText(
        text = sourceSet.id.id,
        style = TextStyleKeys.header3,
        color = theme[ThemeKeys.textTertiary]
      )
    }
  }
}
