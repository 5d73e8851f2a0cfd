/*
 * Draws one model dropdown row as a default list cell: the short name, a flexible gap, then the
 * model type name in secondary text.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.common.prompts.LLMModel
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.defaultListCellHeight

private object ChatSelectModelDropdownItem : (ElnoviaContext, LLMModel, ListItemOpts) -> Unit {
  override fun invoke(dropdown: ElnoviaContext, value: LLMModel, opts: ListItemOpts) {
    // Height is the default list cell height, and width is capped at 218 dp.
    dropdown.defaultListCell(
      opts,
      { itemCellColors(it) },
      Modifier.height(defaultListCellHeight).widthIn(max = 218.dp),
    ) {
      UiText(value.shortName, it.text)
      // The weighted spacer pushes the type name right while keeping at least 12 dp between the
      // two texts.
      Spacer(Modifier.weight(1f).widthIn(min = 12.dp))
      UiText(value.type.name, it.secondaryText)
    }
  }
}
