/*
 * Client-side AmperApi that passes each call to the invocation handler as a method name, an
 * argument array and the caller's continuation. The handler either returns the result at once or
 * suspends and later resumes that continuation.
 */
package fleet.plugins.amper.protocol

import fleet.api.ProjectRootId
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@Suppress("UNCHECKED_CAST")
class AmperApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : AmperApi {
  override suspend fun notifications(projectRootId: ProjectRootId): Flow<AmperNotification>? =
    suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler("notifications", arrayOf(projectRootId), continuation as Continuation<Any?>)
    }
}
