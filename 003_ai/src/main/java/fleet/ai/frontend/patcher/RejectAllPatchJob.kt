/*
 * Job that rejects a patch by restoring the base text of its earliest source by time, and throws
 * IllegalArgumentException when there are no sources or that base text is null.
 */
package fleet.ai.frontend.patcher

import kotlinx.coroutines.CoroutineScope

internal class RejectAllPatchJob(private val patch: AiPatchEntity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val textToRestore = requireNotNull(patch.sources.minByOrNull { it.time }?.baseText) {
            "Can't find text to restore"
        }
        reject(patch, textToRestore)
    }
}
