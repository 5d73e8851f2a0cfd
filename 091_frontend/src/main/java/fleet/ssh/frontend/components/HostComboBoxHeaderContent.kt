/*
 * Renders a host combo-box header row as plain text that shows the header's name in the theme's
 * secondary text color.
 */
package fleet.ssh.frontend.components

import androidx.compose.foundation.layout.BoxScope

import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys

internal class HostComboBoxHeaderContent(val item: HostItem.Header) : (BoxScope) -> Unit {

  override fun invoke(box: BoxScope) {
    with(box) {
      UiText(
        text = item.name,
        color = getTheme().get(ThemeKeys.textSecondary)
      )
    }
  }
}
