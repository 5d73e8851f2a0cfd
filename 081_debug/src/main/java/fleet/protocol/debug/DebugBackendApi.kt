package fleet.protocol.debug

import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

/**
 * A debugger backend. Its services are found by this key; the debuggers each one supports are kept
 * beside its provider.
 */
@Rpc
interface DebugBackendApi : RemoteApi<Unit> {
  companion object : ApiKey<DebugBackendApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.protocol.debug.DebugBackendApi") { object : DebugBackendApi {} }, Unit.serializer())
}
