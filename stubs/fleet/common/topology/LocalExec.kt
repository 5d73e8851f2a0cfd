// Stand-in for the host's process-execution service of this machine: its environment is this process's.
package fleet.common.topology

import fleet.api.ExecApi

object LocalExec : ExecApi {
  override suspend fun environment(): Map<String, String> = System.getenv()
}
