package fleet.ai.frontend.attachments

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import fleet.kernel.plugins.PluginScope

/**
 * One row of the attachments popup's list: the attachment's row content, drawn as selected while the row is under the
 * list's cursor.
 */
internal class AttachmentsPopupItem(
  private val pluginScope: PluginScope,
  private val attachment: AiAttachment,
  private val closePopup: () -> Unit,
) : (ElnoviaContext, ListItemOpts) -> Unit {
  override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    context.AttachmentPopupRowContent(selected = opts.isCursor, attachment = attachment)
  }
}
