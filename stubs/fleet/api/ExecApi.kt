// Stand-in for the host platform's process-execution service of one host: here, the environment its processes start with.
package fleet.api

import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.common.topology.LocalExec
import fleet.rpc.RemoteApi
import kotlinx.serialization.builtins.serializer

interface ExecApi : RemoteApi<Unit> {
  companion object : ApiKey<ExecApi> by ApiKey.build(MethodlessApiDescriptor("fleet.api.ExecApi") { LocalExec }, Unit.serializer())

  /** The environment variables that a process started on the host gets. */
  suspend fun environment(): Map<String, String>

  /** The process [pid] of the host, with its children. */
  suspend fun getProcessInfo(pid: Int): RemoteProcess = RemoteProcess.of(pid)

  /** The same, or null where the process has ended. */
  suspend fun getProcess(pid: Int): RemoteProcess? = RemoteProcess.of(pid).takeIf { it.status != ProcessStatus.Dead }

  /** The host's platform: this machine's. */
  suspend fun getPlatform(): Platform = Platform.local()

  /** The executable [name] in a folder of the PATH that processes on the host get, or null. */
  suspend fun which(name: String): ProtocolPath? {
    val os = Os.local()
    return environment()["PATH"].orEmpty().split(os.pathSeparator).filter { it.isNotEmpty() }
      .map { java.io.File(it, name) }.firstOrNull { it.isFile && it.canExecute() }
      ?.let { ProtocolPath.of(it.absolutePath, os) }
  }
}
