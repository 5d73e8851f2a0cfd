/*
 * Draws the empty-search message into a column: a primary-colored semibold header, a 2 dp gap,
 * then secondary-colored default-style hint text.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.getTheme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

object NoSettingsFound : (ColumnScope) -> Unit {
  override fun invoke(columnScope: ColumnScope) {
    with(columnScope) {
      val theme = getTheme()
      UiText("No settings found", theme[ThemeKeys.textPrimary], TextStyleKeys.header3SemiBold)
      // The spacer only adds the 2 dp vertical gap between the two texts; the column scope does
      // the stacking.
      Spacer(modifier = Modifier.height(2.dp))
      UiText("Adjust your search or discover relevant plugins", getTheme()[ThemeKeys.textSecondary], TextStyleKeys.default)
    }
  }
}
