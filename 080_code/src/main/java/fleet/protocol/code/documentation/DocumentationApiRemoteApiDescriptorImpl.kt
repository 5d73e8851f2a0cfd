/*
 * Describes the documentation API to the RPC layer: it maps the method name to a signature that
 * carries serializers for the position argument and the nullable result, dispatches incoming calls
 * to a local implementation, and wraps a proxy in the client stub.
 */
package fleet.protocol.code.documentation

import fleet.api.SourcePosition
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.nullable

internal object DocumentationApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DocumentationApi> {
  override val apiFqn: String get() = "fleet.protocol.code.documentation.DocumentationApi"
  /**
   * Any name other than getDocumentation throws IllegalStateException through error.
   */
  override fun getSignature(methodName: String): RpcSignature {
    return when (methodName) {
        "getDocumentation" -> RpcSignature(
            methodName = "getDocumentation",
            parameters = arrayOf(ParameterDescriptor("location", RemoteKind.Data(SourcePosition.serializer()))),
            returnType = RemoteKind.Data(Documentation.serializer().nullable),
        )
        else -> error("fleet.protocol.code.documentation.DocumentationApi does not have method ${methodName}")
    }
  }

  /**
   * Arguments arrive by position, so args[0] must be the SourcePosition declared in getSignature.
   */
  override suspend fun call(impl: DocumentationApi, methodName: String, args: Array<Any?>): Any? =
    when (methodName) {
        "getDocumentation" -> impl.getDocumentation(args[0] as SourcePosition)
        else -> error("fleet.protocol.code.documentation.DocumentationApi does not have method ${methodName}")
    }

  override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): DocumentationApi = DocumentationApiClientStub(proxy)
}
