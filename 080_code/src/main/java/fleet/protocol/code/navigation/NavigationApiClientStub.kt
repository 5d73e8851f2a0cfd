/*
 * Client-side NavigationApi: each method goes through invoke. A plain value from the handler
 * completes the call directly, while COROUTINE_SUSPENDED leaves it waiting on the continuation.
 */
package fleet.protocol.code.navigation

import fleet.api.SourcePosition
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow

/**
 * Each call hands its method name and its arguments, in declaration order, to the handler together
 * with the caller's continuation.
 */
@Suppress("UNCHECKED_CAST")
class NavigationApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : NavigationApi {
  private suspend fun <T> invoke(methodName: String, vararg args: Any?): T =
    suspendCoroutineUninterceptedOrReturn { cont -> invocationHandler(methodName, arrayOf(*args), cont as Continuation<Any?>) }

  override suspend fun findDefinition(origin: SourcePosition): Flow<SymbolDefinition> = invoke("findDefinition", origin)

  override suspend fun findTypeDefinition(origin: SourcePosition): Flow<SymbolDefinition> = invoke("findTypeDefinition", origin)

  /**
   * origin comes before scope, the positions NavigationApiRemoteApiDescriptorImpl.call reads as
   * args[0] and args[1].
   */
  override suspend fun findUsages(origin: SourcePosition, scope: NavigationApi.Scope): FindUsagesResult = invoke("findUsages", origin, scope)

  /**
   * A null result passes through as "no reference".
   */
  override suspend fun findReference(origin: SourcePosition): NavigationReference? = invoke("findReference", origin)
}
