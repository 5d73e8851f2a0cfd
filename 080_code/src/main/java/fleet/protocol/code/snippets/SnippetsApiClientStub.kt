/*
 * Client-side SnippetsApi that turns each call into a method name, an argument array and the
 * caller's continuation, all handed to the supplied handler.
 */
package fleet.protocol.code.snippets

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class SnippetsApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : SnippetsApi {
  override suspend fun createResolveSession(request: SnippetsApi.ResolveSessionRequest) : SnippetsApi.SnippetsResolveSession {
    // The caller's continuation goes straight to the handler, which may suspend.
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      @Suppress("UNCHECKED_CAST")
      invocationHandler("createResolveSession", arrayOf(request), continuation as Continuation<Any?>)
    }
  }
}
