/*
 * Builds the renderer for one chat list cell: a full-width row styled by the given cell colors,
 * padded 4 dp vertically, with its children supplied by chatItemRowContent.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCellModifier

/**
 * SpaceBetween pushes the name and date to opposite ends, and the weighted name fills whatever
 * width the date leaves.
 */
internal fun chatItemLayout(
  colors: ItemCellColors,
  chat: AiChatEntity,
  opts: ListItemOpts,
): ElnoviaContext.() -> Unit = {
  Row(
    modifier = defaultListCellModifier(colors)
      .fillMaxWidth()
      .padding(vertical = 4.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    content = chatItemRowContent(chat, opts)
  )
}
