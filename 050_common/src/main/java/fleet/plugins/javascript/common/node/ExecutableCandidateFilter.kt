package fleet.plugins.javascript.common.node

import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.api.fileAttributesOrNull
import fleet.api.isLinux
import fleet.common.topology.Host
import kotlinx.coroutines.flow.FlowCollector

class ExecutableCandidateFilter(
  private val downstream: FlowCollector<ProtocolPath>,
  private val host: Host,
) : FlowCollector<ProtocolPath> {
  override suspend fun emit(value: ProtocolPath) {
    val attrs = host.fs.fileAttributesOrNull(value)
    // Null attributes (missing or unreadable path) and directories are both skipped.
    if(attrs != null && !attrs.isDirectory()) {
      // On Linux, a path under /mnt may point into a Windows drive;
      // skip it when a matching .cmd file exists next to it
      val isRunningOnWindowsHost = host.fs.os.isLinux && value.components.first() == "mnt"
      // For example, /mnt/c/x/npm is dropped when /mnt/c/x/npm.cmd exists. Paths under mnt are
      // assumed to have a parent.
      val isWindowsCmd = isRunningOnWindowsHost && host.fs.exists(value.parent()!!.child(value.name + ".cmd"))
      if(!isWindowsCmd) {
        downstream.emit(value)
      }
    }
  }
}
