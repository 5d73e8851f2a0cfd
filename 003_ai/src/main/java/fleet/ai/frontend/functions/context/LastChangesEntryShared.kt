/*
 * Converts the held last-changes attachment into a context entry within a SharedChangeScope.
 */
package fleet.ai.frontend.functions.context

import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.attachments.AiAttachmentLastChanges
import fleet.kernel.SharedChangeScope

internal class LastChangesEntryShared(val thisRun: AiAttachmentLastChanges) : (SharedChangeScope) -> AiContextEntryEntity? {
    /**
     * toContextEntry is called on s while thisRun is in scope as receiver.
     */
    override fun invoke(s: SharedChangeScope) = with(thisRun) { s.toContextEntry() }
}
