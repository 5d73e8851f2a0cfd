/*
 * Wraps a snippet attachment as a ChangeScope function that runs SnippetEntryShared through
 * shared.
 */
package fleet.ai.frontend.functions.context

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.attachments.AiAttachmentSnippet
import fleet.kernel.shared

internal class SnippetEntryChange(private val thisRun: AiAttachmentSnippet) : (ChangeScope) -> AiContextEntryEntity? {
    /**
     * Returns whatever shared yields, either a context entry or null.
     */
    override fun invoke(withNewContext: ChangeScope) = withNewContext.shared(SnippetEntryShared(thisRun))
}
