package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.Entity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.javascript.protocol.NodeDebuggerOptions
import fleet.javascript.protocol.nodeDebuggerId
import fleet.kernel.change
import fleet.kernel.shared
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json

/**
 * Collects a [NodeDebuggerOptions] flow and generates a [DebugSessionEntity] for each emitted option.
 *
 * @param flows StateFlow that holds the [DebugSessionEntity] for each port.
 * @param anchor The anchor node that will be connected to the debug sessions.
 */
internal class ChildSessionCollector(
  private val flows: MutableStateFlow<Map<Int, DebugSessionEntity>>,
  private val anchor: Entity,
) : FlowCollector<NodeDebuggerOptions> {

  override suspend fun emit(value: NodeDebuggerOptions) {
    // The session entity is created inside a shared change, and it exists before its port is
    // recorded in flows.
    val newSession = change {
      shared {
        // The title appends the port, e.g. anchor title "app" and port 9229 give "app (:9229)";
        // any other anchor type throws.
        when (anchor) {
          is RunNodeEntity -> createDebugSessionEntity(nodeDebuggerId, Json.encodeToJsonElement(NodeDebuggerOptions.serializer(), value), anchor, title = "${anchor.title} (:${value.port})")
          is LaunchStepEntity<*> -> createDebugSessionEntity(nodeDebuggerId, Json.encodeToJsonElement(NodeDebuggerOptions.serializer(), value), anchor, title = "${anchor.taskPresentation.title} (:${value.port})")
          else -> error("Unexpected anchor type: ${anchor::class.simpleName}")
        }
      }
    }

    // Adding the port replaces any earlier entry for the same port, so the map keeps one session
    // per port.
    flows.update {
      it + (value.port to newSession)
    }
  }
}
