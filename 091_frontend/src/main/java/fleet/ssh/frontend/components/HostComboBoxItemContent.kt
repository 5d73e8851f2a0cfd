/*
 * Renders one host string in the combo-box list as default-style text, built by
 * buildStringWithMatcher from the item and the matcher in ListItemOpts.
 */
package fleet.ssh.frontend.components

import androidx.compose.foundation.layout.BoxScope

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ui.components.list.ListItemOpts

internal class HostComboBoxItemContent(val item: String, private val opts: ListItemOpts) : (BoxScope) -> Unit {

  override fun invoke(box: BoxScope) {
    with(box) {
      UiText(
        annotatedString = buildStringWithMatcher(item, opts.matcher),
        textStyleKey = TextStyleKeys.default
      )
    }
  }
}
