/*
 * Builds the context entry for a codebase attachment within a SharedChangeScope.
 */
package fleet.ai.frontend.functions.context

import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.attachments.AiAttachmentCodebase
import fleet.kernel.SharedChangeScope

internal class ChatContextRetrievalToolWithContextCodebaseEntryShared(private val attachment: AiAttachmentCodebase) : (SharedChangeScope) -> AiContextEntryEntity? {
  /**
   * Calls the attachment's toContextEntry extension with the scope as receiver, so creation
   * happens in that shared scope.
   */
  override fun invoke(scope: SharedChangeScope) = with(attachment) { scope.toContextEntry() }
}
