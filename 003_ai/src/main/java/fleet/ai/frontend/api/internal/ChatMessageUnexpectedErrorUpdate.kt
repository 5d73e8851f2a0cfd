/*
 * Callable for a shared change that sets a chat message's meta to an error titled "Unexpected
 * Error", carrying the event's message.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.SharedChangeScope

internal class ChatMessageUnexpectedErrorUpdate(private val visibleMessage: ChatMessageEntity, private val event:AiStreamEvent) : (SharedChangeScope) -> Unit {
    override fun invoke(sharedChangeScope: SharedChangeScope) {
        // The cast requires an UnexpectedError event; any other kind throws.
        visibleMessage.meta = ChatMessageMeta.Error("Unexpected Error", (event as AiStreamEvent.Error.UnexpectedError).message)
    }
}
