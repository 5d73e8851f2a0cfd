/*
 * Client side of SpringBootApi: the call is handed to the invocation handler as a method name and
 * an argument array, and through suspendCoroutineUninterceptedOrReturn the handler may either
 * return the result directly or suspend and resume the continuation later.
 */
package fleet.spring.boot.protocol

import fleet.api.ProjectRootId
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@Suppress("UNCHECKED_CAST")
class SpringBootApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : SpringBootApi {
  /**
   * The name and the argument order must match the descriptor's call, which reads args[0] as a
   * ProjectRootId and args[1] as a SpringBootTask.
   */
  override suspend fun applySpringBootSettings(projectRootId: ProjectRootId, runTask: SpringBootTask): SpringBootTask =
    suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler("applySpringBootSettings", arrayOf(projectRootId, runTask), continuation as Continuation<Any?>)
    }
}
