/*
 * Turns the privately held snippet attachment into a context entry inside a SharedChangeScope.
 */
package fleet.ai.frontend.functions.context

import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.attachments.AiAttachmentSnippet
import fleet.kernel.SharedChangeScope

internal class SnippetEntryShared(private val thisRun: AiAttachmentSnippet) : (SharedChangeScope) -> AiContextEntryEntity? {
    /**
     * with makes thisRun the receiver so toContextEntry is called on s against it.
     */
    override fun invoke(s: SharedChangeScope) = with(thisRun) { s.toContextEntry() }
}
