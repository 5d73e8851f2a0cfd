// Stand-in for the host's JavaScript protocol: where the Node.js debugger connects (the inspector's host, port and id) and what it opens.
package fleet.javascript.protocol

import kotlinx.serialization.Serializable

@Serializable
data class NodeDebuggerOptions(
  val host: String = "localhost",
  val port: Int,
  val uid: String = "",
  /** The debuggee runs on another machine's file system (Windows paths). */
  val remote: Boolean = false,
  /** The inspector was opened in a running child process. */
  val remoteInspector: Boolean = false,
  val url: String? = null,
  val browserUrl: String? = null,
)
