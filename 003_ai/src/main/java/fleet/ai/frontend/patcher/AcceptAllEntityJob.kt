/*
 * Suspendable job that accepts one captured patch entity and ignores the coroutine scope it
 * receives.
 */
package fleet.ai.frontend.patcher

import kotlinx.coroutines.CoroutineScope

private class AcceptAllEntityJob(private val entity: AiPatchEntity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        accept(entity)
    }
}
