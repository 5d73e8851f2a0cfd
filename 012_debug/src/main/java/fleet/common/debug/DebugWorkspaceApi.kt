/*
 * Declares the RPC interface of a debug workspace. A caller drives a session by handing over a
 * channel of commands, and can subscribe to a session's console output given a last timestamp.
 */
package fleet.common.debug

import fleet.api.topology.ApiKey
import fleet.common.run.api.PtyCommand
import fleet.protocol.debug.DebugSessionCommand
import fleet.protocol.debug.DebugSessionId
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface DebugWorkspaceApi : RemoteApi<Unit> {
  suspend fun connectToSession(
    debugSessionId: DebugSessionId,
    commandsChannel: ReceiveChannel<DebugSessionCommand>,
  )

  suspend fun attachToConsoleOutput(
    debugSessionId: DebugSessionId,
    lastTimestamp: Long,
  ): Flow<PtyCommand.AppendHistory>

  /**
   * The companion doubles as the API key, built from the descriptor object with a Unit serializer
   * matching RemoteApi's Unit type parameter.
   */
  companion object : ApiKey<DebugWorkspaceApi> by ApiKey.build(DebugWorkspaceApiRemoteApiDescriptorImpl, Unit.serializer())
}
