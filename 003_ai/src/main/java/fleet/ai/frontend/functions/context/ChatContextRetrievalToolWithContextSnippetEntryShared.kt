/*
 * Creates the context entry for a snippet attachment inside a SharedChangeScope.
 */
package fleet.ai.frontend.functions.context

import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.attachments.AiAttachmentSnippet
import fleet.kernel.SharedChangeScope

internal class ChatContextRetrievalToolWithContextSnippetEntryShared(private val attachment: AiAttachmentSnippet) : (SharedChangeScope) -> AiContextEntryEntity? {
  /**
   * Runs the snippet's toContextEntry extension with the scope as receiver.
   */
  override fun invoke(scope: SharedChangeScope) = with(attachment) { scope.toContextEntry() }
}
