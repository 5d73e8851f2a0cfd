/*
 * Implements the API by passing each call's method name, argument array and the caller's
 * continuation to one supplied handler.
 */
package fleet.protocol.code.navigation

import fleet.api.SourcePosition
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow

class TypeHierarchyApiClientStub(val invocationHandler: (methodName: String, args: Array<Any?>, completion: Continuation<Any?>) -> Any?) : TypeHierarchyApi {
  /**
   * The handler either returns the result directly or returns COROUTINE_SUSPENDED and resumes the
   * continuation later.
   */
  @Suppress("UNCHECKED_CAST")
  override suspend fun getSuperSymbols(elementPosition: SourcePosition): Flow<SymbolDefinition> =
    suspendCoroutineUninterceptedOrReturn { cont: Continuation<Flow<SymbolDefinition>> ->
      invocationHandler.invoke("getSuperSymbols", arrayOf<Any?>(elementPosition), cont as Continuation<Any?>)
    }

  /**
   * The cast only widens the continuation's type, so the handler must resume it with a
   * FindSymbolDefinitionResult.
   */
  @Suppress("UNCHECKED_CAST")
  override suspend fun getSubSymbols(elementPosition: SourcePosition): FindSymbolDefinitionResult =
    suspendCoroutineUninterceptedOrReturn { cont: Continuation<FindSymbolDefinitionResult> ->
      invocationHandler.invoke("getSubSymbols", arrayOf<Any?>(elementPosition), cont as Continuation<Any?>)
    }
}
