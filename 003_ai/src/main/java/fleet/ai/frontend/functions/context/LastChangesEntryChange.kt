/*
 * Adapts a last-changes attachment into a ChangeScope function that delegates to
 * LastChangesEntryShared via shared.
 */
package fleet.ai.frontend.functions.context

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.attachments.AiAttachmentLastChanges
import fleet.kernel.shared

internal class LastChangesEntryChange(private val thisRun: AiAttachmentLastChanges) : (ChangeScope) -> AiContextEntryEntity? {
    /**
     * The result of shared, possibly null, is returned unchanged.
     */
    override fun invoke(withNewContext: ChangeScope) = withNewContext.shared(LastChangesEntryShared(thisRun))
}
