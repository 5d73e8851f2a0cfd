/*
 * Adapts a local-changes attachment into a ChangeScope function that hands LocalChangesEntryShared
 * to shared and returns its result.
 */
package fleet.ai.frontend.functions.context

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.attachments.AiAttachmentLocalChanges
import fleet.kernel.shared

internal class LocalChangesEntryChange(private val thisRun: AiAttachmentLocalChanges) : (ChangeScope) -> AiContextEntryEntity? {
    /**
     * The entry produced by shared may be null and passes straight through.
     */
    override fun invoke(withNewContext: ChangeScope) = withNewContext.shared(LocalChangesEntryShared(thisRun))
}
