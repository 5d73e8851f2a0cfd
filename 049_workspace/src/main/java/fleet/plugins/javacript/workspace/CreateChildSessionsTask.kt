/*
 * Wraps a call to createChildDebugSessions as a suspend function of a CoroutineScope, handing over
 * the anchor, the options channel and the port-keyed session map together as one task.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.Entity
import fleet.common.debug.DebugSessionEntity
import fleet.javascript.protocol.NodeDebuggerOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow

private class CreateChildSessionsTask(
  private val anchor: Entity,
  private val childrenChannel: Channel<NodeDebuggerOptions>,
  private val flows: MutableStateFlow<Map<Int, DebugSessionEntity>>,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    createChildDebugSessions(anchor, childrenChannel, flows)
  }
}
