/*
 * Callable run in a shared change after a request ends. A failure is logged and recorded as error
 * meta with its stack trace; otherwise a leftover in-progress marker is cleared.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.SharedChangeScope

internal class RequestErrorReporter(private val error:Throwable?, private val lastMessageWithMeta: ChatMetaComponentEntity) : (SharedChangeScope) -> Unit {

    override fun invoke(sharedChangeScope: SharedChangeScope) {
        if (error != null) {
            logger.warn(error, "requestAndCollect failed")
            var message = error.message ?: ""
            lastMessageWithMeta.meta = ChatMessageMeta.Error("Unexpected error", message, error.stackTraceToString())
        }
        else if (lastMessageWithMeta.meta is ChatMessageMeta.InProgress) {
            // Meta of any other kind, such as an error set while streaming, is left untouched.
            lastMessageWithMeta.meta = null
        }
    }
}
