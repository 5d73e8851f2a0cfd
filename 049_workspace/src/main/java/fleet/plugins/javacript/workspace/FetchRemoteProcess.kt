/*
 * Looks up process information for the given pid through the host's exec service and returns it.
 */
package fleet.plugins.javacript.workspace

import fleet.api.RemoteProcess
import fleet.common.topology.Host

internal suspend fun fetchRemoteProcess(
  host: Host,
  mainProcessPid: Int,
): RemoteProcess {
  val mainProcess = host.exec.getProcessInfo(mainProcessPid)
  return mainProcess
}
