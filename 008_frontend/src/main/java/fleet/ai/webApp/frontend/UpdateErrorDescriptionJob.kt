/*
 * Asks the cheap action model to explain the throwable, then writes each streamed completion into
 * the entity's description, each write in its own change.
 */
package fleet.ai.webApp.frontend

import fleet.ai.common.prompt
import fleet.ai.common.prompts.cheapActionModelId
import fleet.ai.frontend.api.requestLlmAsync
import fleet.kernel.change
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion

internal suspend fun updateErrorDescriptionJob(throwable: Throwable, entity: WebAppPreviewEntity) {
    val model = prompt(cheapActionModelId, "explain-web-app-preview-error") {
        ErrorDescriptionPrompt(throwable)(this)
    }
    requestLlmAsync(model)
        .catch { DescriptionErrorCollector(entity)(this, it) }
        .onCompletion {
            // onCompletion also fires after catch handles a failure and on cancellation, so this
            // runs however the stream ends.
            change { ClearDescriptionJob(entity)(this) }
        }
        .collect { completion ->
            change { entity.description = completion.toString() }
        }
}
