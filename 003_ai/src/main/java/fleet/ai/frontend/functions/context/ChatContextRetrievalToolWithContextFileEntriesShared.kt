/*
 * Creates a file attachment's context entry within a SharedChangeScope.
 */
package fleet.ai.frontend.functions.context

import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.attachments.AiAttachmentFile
import fleet.kernel.SharedChangeScope

internal class ChatContextRetrievalToolWithContextFileEntriesShared(private val attachment: AiAttachmentFile) : (SharedChangeScope) -> AiContextEntryEntity? {
  /**
   * Uses the attachment as the receiver so its toContextEntry extension runs on the scope.
   */
  override fun invoke(scope: SharedChangeScope) = with(attachment) { scope.toContextEntry() }
}
