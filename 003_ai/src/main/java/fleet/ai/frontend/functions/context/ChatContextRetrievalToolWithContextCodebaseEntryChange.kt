/*
 * Adapts an AiAttachmentCodebase into a function over ChangeScope that builds its context entry
 * inside a shared change and returns it, possibly null.
 */
package fleet.ai.frontend.functions.context

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.attachments.AiAttachmentCodebase
import fleet.kernel.shared

internal class ChatContextRetrievalToolWithContextCodebaseEntryChange(private val attachment: AiAttachmentCodebase) : (ChangeScope) -> AiContextEntryEntity? {
  override fun invoke(scope: ChangeScope): AiContextEntryEntity? {
    // Returns the result of the Shared counterpart unchanged.
    return scope.shared(ChatContextRetrievalToolWithContextCodebaseEntryShared(attachment))
  }
}
