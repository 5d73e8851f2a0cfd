/*
 * Converts the held local-changes attachment into a context entry within a SharedChangeScope.
 */
package fleet.ai.frontend.functions.context

import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.attachments.AiAttachmentLocalChanges
import fleet.kernel.SharedChangeScope

internal class LocalChangesEntryShared(val thisRun: AiAttachmentLocalChanges) : (SharedChangeScope) -> AiContextEntryEntity? {
    /**
     * with brings thisRun into scope so toContextEntry runs on s against it.
     */
    override fun invoke(s: SharedChangeScope) = with(thisRun) { s.toContextEntry() }
}
