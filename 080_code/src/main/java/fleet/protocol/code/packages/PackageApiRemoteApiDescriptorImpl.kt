/*
 * Describes PackageApi to the RPC layer by method name. It gives the serializers for each method's
 * parameters and result, runs an incoming call with an argument array against a real
 * implementation, and wraps a proxy function in PackageApiClientStub. Names are matched as plain
 * strings, so they must equal the names the stub sends, and any other name throws.
 */
package fleet.protocol.code.packages

import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object PackageApiRemoteApiDescriptorImpl : fleet.rpc.RemoteApiDescriptor<fleet.protocol.code.packages.PackageApi> {
  override val apiFqn: String
    get() = "fleet.protocol.code.packages.PackageApi"
  
  override fun getSignature(methodName: String): RpcSignature {
    // The parameter order here must match the args indices that call reads, and the nullable
    // serializer matches the String? return type.
    return when(methodName) {
      "findPackageByDirectory" -> RpcSignature(name = "findPackageByDirectory", params = arrayOf(ParameterDescriptor(name = "directoryAddress", kind = RemoteKind.Data(FileAddress.serializer())), ParameterDescriptor(name = "mediaType", kind = RemoteKind.Data(MediaType.serializer()))), returnType = RemoteKind.Data(String.serializer().nullable))

      else -> error("fleet.protocol.code.packages.PackageApi does not have method $methodName")
    }
  }
  
  /**
   * Arguments are cast by position, so an array whose types or order differ from getSignature
   * fails with ClassCastException.
   */
  override suspend fun call(impl: fleet.protocol.code.packages.PackageApi, methodName: String, args: Array<Any?>): Any? {
    return when(methodName) {
      "findPackageByDirectory" -> impl.findPackageByDirectory(args[0] as FileAddress, args[1] as MediaType)

      else -> error("fleet.protocol.code.packages.PackageApi does not have method $methodName")
    }
  }
  
  override fun clientStub(proxy: (methodName: String, args: Array<Any?>, cont: Continuation<Any?>) -> Any?): fleet.protocol.code.packages.PackageApi {
    return PackageApiClientStub(proxy)
  }
}
