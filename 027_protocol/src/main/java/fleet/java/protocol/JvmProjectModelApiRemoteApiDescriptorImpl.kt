/*
 * Describes JvmProjectModelApi for RPC: for each method name it gives the serializers of the
 * parameters and result, dispatches a decoded call to an implementation, and builds the client
 * stub that sends calls out. Method names, parameter order and argument positions must agree with
 * JvmProjectModelApiClientStub.
 */
package fleet.java.protocol

import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.coroutines.Continuation

object JvmProjectModelApiRemoteApiDescriptorImpl : RemoteApiDescriptor<JvmProjectModelApi> {
  override val apiFqn: String = "fleet.java.protocol.JvmProjectModelApi"

  /**
   * An unknown name fails with an IllegalStateException through error; the source set id goes
   * through JvmSourceSetIdSerializer, so it travels as a bare string.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "getAvailableProjects" -> RpcSignature("getAvailableProjects", emptyArray(), RemoteKind.Data(ListSerializer(JvmProject.serializer())))
    "getSourceSetCompileClasspath" -> RpcSignature("getSourceSetCompileClasspath", arrayOf(
      ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
      ParameterDescriptor("sourceSetId", RemoteKind.Data(JvmSourceSetIdSerializer)),
      ParameterDescriptor("includeTests", RemoteKind.Data(Boolean.serializer()))
    ), RemoteKind.Data(ListSerializer(ClasspathEntry.serializer())))
    else -> error("fleet.java.protocol.JvmProjectModelApi does not have method $methodName")
  }

  /**
   * Arguments are cast by position, so args must hold the project root id, the source set id and
   * the includeTests flag in that order.
   */
  override suspend fun call(impl: JvmProjectModelApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "getAvailableProjects" -> impl.getAvailableProjects()
    "getSourceSetCompileClasspath" -> impl.getSourceSetCompileClasspath(args[0] as ProjectRootId, args[1] as JvmSourceSetId, args[2] as Boolean)
    else -> error("fleet.java.protocol.JvmProjectModelApi does not have method $methodName")
  }

  override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): JvmProjectModelApi = JvmProjectModelApiClientStub(proxy)
}
