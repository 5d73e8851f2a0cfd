/*
 * Describes TypeHierarchyApi to the RPC layer, which needs all three parts. getSignature gives
 * each method's wire signature, call runs incoming calls on a real implementation, and clientStub
 * wraps a proxy function as the interface. The method name string is the key shared by
 * getSignature and call, and both throw through error for any unknown name.
 */
package fleet.protocol.code.navigation

import fleet.api.SourcePosition
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function3

public object TypeHierarchyApiRemoteApiDescriptorImpl : RemoteApiDescriptor<TypeHierarchyApi> {
  override val apiFqn: String
    get() = "fleet.protocol.code.navigation.TypeHierarchyApi"

  /**
   * getSuperSymbols streams SymbolDefinition values as a non-shared flow, while getSubSymbols
   * returns one FindSymbolDefinitionResult. Each takes a single SourcePosition.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "getSuperSymbols" -> RpcSignature(
      methodName = "getSuperSymbols",
      parameterDescriptors = arrayOf(ParameterDescriptor("elementPosition", RemoteKind.Data(SourcePosition.serializer()))),
      returnKind = RemoteKind.Flow(RemoteKind.Data(SymbolDefinition.serializer()), isShared = false)
    )
    "getSubSymbols" -> RpcSignature(
      methodName = "getSubSymbols",
      parameterDescriptors = arrayOf(ParameterDescriptor("elementPosition", RemoteKind.Data(SourcePosition.serializer()))),
      returnKind = RemoteKind.Data(FindSymbolDefinitionResult.serializer())
    )
    else -> error("fleet.protocol.code.navigation.TypeHierarchyApi does not have method ${methodName}")
  }

  /**
   * Arguments are positional: args[0] is cast to SourcePosition, so it must already be decoded in
   * the order that getSignature gives.
   */
  override suspend fun call(impl: TypeHierarchyApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "getSuperSymbols" -> impl.getSuperSymbols(args[0] as SourcePosition)
    "getSubSymbols" -> impl.getSubSymbols(args[0] as SourcePosition)
    else -> error("fleet.protocol.code.navigation.TypeHierarchyApi does not have method ${methodName}")
  }

  /**
   * The proxy receives the method name, the argument array and the caller's continuation.
   */
  override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): TypeHierarchyApi =
    TypeHierarchyApiClientStub(proxy)
}
