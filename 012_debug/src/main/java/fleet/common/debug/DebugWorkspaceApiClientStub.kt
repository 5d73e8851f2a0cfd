/*
 * Forwards every DebugWorkspaceApi call to one invocation handler as a method name, a positional
 * argument array and the caller's continuation. suspendCoroutineUninterceptedOrReturn passes on
 * whatever the handler returns: a ready result ends the call at once, and the suspension marker
 * suspends the caller until the continuation is resumed.
 */
package fleet.common.debug

import fleet.common.run.api.PtyCommand
import fleet.protocol.debug.DebugSessionCommand
import fleet.protocol.debug.DebugSessionId
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

public class DebugWorkspaceApiClientStub public constructor(
  public val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?
) : DebugWorkspaceApi {
  /**
   * The unchecked cast widens the typed continuation so one handler signature serves both methods.
   * The handler must resume it with a value of the method's real return type.
   */
  @Suppress("UNCHECKED_CAST")
  public override suspend fun connectToSession(debugSessionId: DebugSessionId, commandsChannel: ReceiveChannel<DebugSessionCommand>):
      kotlin.Unit = suspendCoroutineUninterceptedOrReturn { cnt ->
    invocationHandler("connectToSession", arrayOf(debugSessionId, commandsChannel), cnt as Continuation<Any?>)
  }

  @Suppress("UNCHECKED_CAST")
  public override suspend fun attachToConsoleOutput(debugSessionId: DebugSessionId, lastTimestamp: Long):
      Flow<PtyCommand.AppendHistory> = suspendCoroutineUninterceptedOrReturn { cnt ->
    invocationHandler("attachToConsoleOutput", arrayOf(debugSessionId, lastTimestamp), cnt as Continuation<Any?>)
  }
}
