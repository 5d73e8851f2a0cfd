/*
 * Declares the Java stack-trace resolver as an RPC API; its companion key ties it to the
 * descriptor object and a Unit serializer.
 */
package fleet.java.protocol

import fleet.api.topology.ApiKey
import fleet.protocol.run.StacktraceResolverApi
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface JavaStacktraceResolverApi : StacktraceResolverApi, RemoteApi<Unit> {
  companion object : ApiKey<JavaStacktraceResolverApi> by ApiKey.build(JavaStacktraceResolverApiRemoteApiDescriptorImpl, Unit.serializer())
}
