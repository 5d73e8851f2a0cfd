/*
 * Dispatches incoming calls for the Java stack-trace resolver API by method name and describes
 * their wire signatures. call unpacks positional arguments and invokes the implementation, while
 * getSignature supplies the matching parameter and result serializers, so both must list the same
 * methods with arguments in the same order.
 */
package fleet.java.protocol

import fleet.protocol.run.StacktraceResolveLocation
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.coroutines.Continuation

object JavaStacktraceResolverApiRemoteApiDescriptorImpl : RemoteApiDescriptor<JavaStacktraceResolverApi> {
  override val apiFqn: String = "fleet.java.protocol.JavaStacktraceResolverApi"

  override fun clientStub(proxy: (methodFqn: String, args: Array<Any?>, Continuation<Any?>) -> Any?): JavaStacktraceResolverApi = JavaStacktraceResolverApiClientStub(proxy)

  override suspend fun call(impl: JavaStacktraceResolverApi, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "resolveLocation" -> {
        @Suppress("UNCHECKED_CAST")
        val context = args[0] as List<String>
        val targetLine = args[1] as String
        impl.resolveLocation(context, targetLine)
      }
      else -> error("fleet.java.protocol.JavaStacktraceResolverApi does not have method " + methodName)
    }
  }

  override fun getSignature(methodName: String): RpcSignature {
    return when (methodName) {
      "resolveLocation" -> {
        val params = arrayOf(
          ParameterDescriptor("context", RemoteKind.Data(ListSerializer(String.serializer()))),
          ParameterDescriptor("targetLine", RemoteKind.Data(String.serializer()))
        )
        // The result is declared as a list of StacktraceResolveLocation.
        RpcSignature("resolveLocation", params, RemoteKind.Data(ListSerializer(StacktraceResolveLocation.serializer())))
      }
      else -> error("fleet.java.protocol.JavaStacktraceResolverApi does not have method " + methodName)
    }
  }

}
