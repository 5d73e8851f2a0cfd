/*
 * Holds only the sending side of the channel of Node debugger options.
 */
package fleet.plugins.javacript.workspace

import fleet.javascript.protocol.NodeDebuggerOptions
import kotlinx.coroutines.channels.SendChannel

internal class NodeDebugSession(
  val childrenChannel: SendChannel<NodeDebuggerOptions>,
)
