/*
 * Describes DebugWorkspaceApi to the RPC layer: its qualified name, how to build a client stub,
 * each method's wire signature, and how an incoming call is dispatched by name to an
 * implementation. Signatures and dispatch rely on the same positional argument order the client
 * stub packs, so all three must change together.
 */
package fleet.common.debug

import fleet.common.run.api.PtyCommand
import fleet.protocol.debug.DebugSessionCommand
import fleet.protocol.debug.DebugSessionId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.serializer
import kotlin.coroutines.Continuation

public object DebugWorkspaceApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DebugWorkspaceApi> {
  public override val apiFqn: kotlin.String
    get() = "fleet.common.debug.DebugWorkspaceApi"

  public override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?):
      DebugWorkspaceApi {
    return DebugWorkspaceApiClientStub(proxy)

  }

  /**
   * Session ids and timestamps travel as serialized data. The command channel is a non-null
   * streamed receive channel, and console output is a non-null flow of AppendHistory items. An
   * unknown name throws IllegalStateException.
   */
  public override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "connectToSession" -> RpcSignature("connectToSession", arrayOf(ParameterDescriptor("debugSessionId",
        RemoteKind.Data(DebugSessionId.serializer())), ParameterDescriptor("commandsChannel",
        RemoteKind.ReceiveChannel(RemoteKind.Data(serializer<DebugSessionCommand>()), isNullable = false))),
        RemoteKind.Data(kotlin.Unit.serializer()))

    "attachToConsoleOutput" -> RpcSignature("attachToConsoleOutput", arrayOf(ParameterDescriptor("debugSessionId",
        RemoteKind.Data(DebugSessionId.serializer())), ParameterDescriptor("lastTimestamp",
        RemoteKind.Data(Long.serializer()))), RemoteKind.Flow(RemoteKind.Data(PtyCommand.AppendHistory.serializer()),
        isNullable = false))

    else -> throw IllegalStateException(("fleet.common.debug.DebugWorkspaceApi" + " does not have method " + methodName))
  }

  /**
   * Arguments are cast by index, so args[0] must be the session id and args[1] the channel or
   * timestamp. A wrong type fails with ClassCastException.
   */
  public override suspend fun call(impl: DebugWorkspaceApi, methodName: String, args: Array<Any?>): Any? =
      when (methodName) {
    "connectToSession" -> {
      val _args = args
      impl.connectToSession((_args[0] as fleet.protocol.debug.DebugSessionId),
          (_args[1] as ReceiveChannel<fleet.protocol.debug.DebugSessionCommand>))
    }

    "attachToConsoleOutput" -> {
      val _args = args
      impl.attachToConsoleOutput((_args[0] as fleet.protocol.debug.DebugSessionId),
          (_args[1] as Long))
    }

    else -> throw IllegalStateException(("fleet.common.debug.DebugWorkspaceApi" + " does not have method " + methodName))
  }
}
