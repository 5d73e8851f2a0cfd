/*
 * Wraps a file attachment as a ChangeScope function that runs SecondFileEntryShared through
 * shared.
 */
package fleet.ai.frontend.functions.context

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.attachments.AiAttachmentFile
import fleet.kernel.shared

internal class SecondFileEntryChange(private val thisRun: AiAttachmentFile) : (ChangeScope) -> AiContextEntryEntity? {
    /**
     * Returns whatever shared yields, either a context entry or null.
     */
    override fun invoke(withNewContext: ChangeScope) = withNewContext.shared(SecondFileEntryShared(thisRun))
}
