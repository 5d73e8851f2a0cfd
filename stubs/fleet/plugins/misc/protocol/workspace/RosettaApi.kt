// Stands in for the host platform's API that tells whether a backend runs under Rosetta emulation.
package fleet.plugins.misc.protocol.workspace

import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.rpc.RemoteApi
import kotlinx.serialization.builtins.serializer

interface RosettaApi : RemoteApi<Unit> {
  suspend fun isUnderRosetta(): Boolean = error("no backend serves Rosetta checks here")

  suspend fun isRosettaEmulation(): Boolean = isUnderRosetta()

  companion object : ApiKey<RosettaApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.plugins.misc.protocol.workspace.RosettaApi") { object : RosettaApi {} }, Unit.serializer())
}
