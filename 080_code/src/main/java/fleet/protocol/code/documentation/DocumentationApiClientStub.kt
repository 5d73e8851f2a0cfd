/*
 * Client side of the documentation API, forwarding each call by method name and argument array to
 * an injected invocation handler.
 */
package fleet.protocol.code.documentation

import fleet.api.SourcePosition
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal class DocumentationApiClientStub(
  @PublishedApi
  internal val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?,
) : DocumentationApi {
    /**
     * The handler returns the result directly or returns the suspension marker and resumes
     * continuation c later.
     */
    override suspend fun getDocumentation(location: SourcePosition): Documentation? =
        suspendCoroutineUninterceptedOrReturn<Documentation?> { c->
            invocationHandler("getDocumentation", arrayOf(location), c as Continuation<Any?>)
        }
}
