/*
 * Describes NavigationApi for the RPC layer. For each method name it gives the parameter and
 * result kinds used to serialize a call, a dispatcher that unpacks an argument array onto a real
 * implementation, and a factory for the client stub. The three must agree on names and argument
 * order, so a method added to the interface needs a branch in both when expressions.
 */
package fleet.protocol.code.navigation

import fleet.api.SourcePosition
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.nullable

object NavigationApiRemoteApiDescriptorImpl : RemoteApiDescriptor<NavigationApi> {
  override val apiFqn: String
    get() = "fleet.protocol.code.navigation.NavigationApi"

  /**
   * Shared by every method, since each one takes origin first.
   */
  private val origin = ParameterDescriptor("origin", RemoteKind.Data(SourcePosition.serializer()))

  /**
   * The definition lookups stream their results; an unknown name throws IllegalStateException.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "findDefinition", "findTypeDefinition" ->
      RpcSignature(methodName, arrayOf(origin), RemoteKind.Flow(RemoteKind.Data(SymbolDefinition.serializer())))
    "findUsages" ->
      RpcSignature(methodName, arrayOf(origin, ParameterDescriptor("scope", RemoteKind.Data(NavigationApi.Scope.serializer()))),
                   RemoteKind.Data(FindUsagesResult.serializer()))
    "findReference" -> RpcSignature(methodName, arrayOf(origin), RemoteKind.Data(NavigationReference.serializer().nullable))
    else -> error("fleet.protocol.code.navigation.NavigationApi does not have method $methodName")
  }

  /**
   * Arguments arrive by position and are cast unchecked, so their order must follow the parameter
   * arrays in getSignature.
   */
  override suspend fun call(impl: NavigationApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "findDefinition" -> impl.findDefinition(args[0] as SourcePosition)
    "findTypeDefinition" -> impl.findTypeDefinition(args[0] as SourcePosition)
    "findUsages" -> impl.findUsages(args[0] as SourcePosition, args[1] as NavigationApi.Scope)
    "findReference" -> impl.findReference(args[0] as SourcePosition)
    else -> error("fleet.protocol.code.navigation.NavigationApi does not have method $methodName")
  }

  /**
   * Hands proxy to NavigationApiClientStub, which calls it with each method's name and arguments.
   */
  override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): NavigationApi = NavigationApiClientStub(proxy)
}
