/*
 * Shows the attachments of a popup entity as a themed list, one row per attachment. The class is
 * itself a function of BoxScope, so the caller runs it inside a Box. Each call builds a list model
 * whose size and items are read from popupEntity.attachments. Row views are pooled as
 * AttachmentsPopupItem, which gets the plugin scope and the close callback.
 */
package fleet.ai.frontend.attachments

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.AiAttachmentPopupEntity
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.compose.theme.ui.largeShadow
import fleet.frontend.code.completion.ui.completionListVerticalContentInset
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.list.ListViewLayoutStrategy
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView

internal class AttachmentsPopupContent(
  private val popupEntity: AiAttachmentPopupEntity,
  private val pluginScope: PluginScope,
  private val closePopup: () -> Unit,
) : (BoxScope) -> Unit {
  override fun invoke(boxScope: BoxScope) {
    with(boxScope) {
      val cornerRadius = 4.dp
      // The shadow and the surface get the same shape so that their rounded corners match.
      val shape = RoundedCornerShape(cornerRadius)

      // The producer reads each item by index only when it is asked for. If the attachments shrink
      // after the size was taken, getOrNull returns null and error throws IllegalStateException
      // instead of showing a stale row.
      listView<AiAttachment>(
        listModel = listModel(
          size = popupEntity.attachments.size,
          options = ListViewOptions(
            true,
            true,
            scrollToSelection = false,
            contentPadding = PaddingValues(vertical = completionListVerticalContentInset),

            // rendering pipeline
            layoutStrategy = ListViewLayoutStrategy.EagerCompleteExpensive,
          ),
          pooling = { AttachmentsPopupItem(pluginScope, it, closePopup) },
          producer = { index ->
            popupEntity.attachments.getOrNull(index) ?: error("attachments changed")
          }
        ),
        modifier = Modifier
          .largeShadow(shape)
          .surface(
            fill = getTheme()[ThemeKeys.PopupBackground],
            thickness = Thickness.regular,
            border = getTheme()[ThemeKeys.Border],
            shape = shape,
          )
          .layout(AttachmentsPopupLayout)
      )
    }
  }
}
