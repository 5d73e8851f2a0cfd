/*
 * Callable applied in a shared change that marks a chat message as failed by copying the typed
 * error's type and message into its meta.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.SharedChangeScope

internal class ChatMessageErrorUpdate(private val visibleMessage: ChatMessageEntity, private val event: AiStreamEvent) : (SharedChangeScope) -> Unit {
    override fun invoke(sharedChangeScope: SharedChangeScope) {
        val error = (event as AiStreamEvent.Error.TypedError)
        // A missing type falls back to "Unexpected Error"; a missing message becomes empty.
        val type = error.type ?: "Unexpected Error"
        val message = error.message ?: ""
        visibleMessage.meta = ChatMessageMeta.Error(type, message)
    }
}
