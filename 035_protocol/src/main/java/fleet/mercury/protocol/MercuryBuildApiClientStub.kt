/*
 * Implements the build API on the calling side by forwarding the call to a handler. It packs the
 * arguments in parameter order and passes them with the method name and its own continuation. The
 * handler's result is returned directly, or it arrives later when that continuation is resumed.
 */
package fleet.mercury.protocol

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class MercuryBuildApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?): MercuryBuildApi {
  override suspend fun findGradleTasksToExecute(projectRootId: ProjectRootId, module: FileAddress): GradleTasksByWorkingDirectory {
    // The handler receives this call's continuation and may return COROUTINE_SUSPENDED
    @Suppress("UNCHECKED_CAST")
    return suspendCoroutineUninterceptedOrReturn<GradleTasksByWorkingDirectory> { continuation ->
      invocationHandler("findGradleTasksToExecute", arrayOf(projectRootId, module), continuation as Continuation<Any?>)
    }
  }
}
