// Stands in for the host platform's API of a backend's diagnostics.
package fleet.api

import fleet.api.topology.ApiKey
import fleet.api.topology.MethodlessApiDescriptor
import fleet.rpc.RemoteApi
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

interface DiagnosticsApi : RemoteApi<Unit> {
  /** Drops the backend's caches; tells whether it must restart to rebuild them. */
  suspend fun invalidateCaches(): BackendRestartNeeded = error("no backend serves diagnostics here")

  /** Where the backend reaches the workspace. */
  suspend fun getWorkspaceConnectionInfo(): DiagnosticsConnectionInfo = error("no backend serves diagnostics here")

  /** Makes the backend throw, to test how its errors are reported. */
  suspend fun throwException(): Unit = error("no backend serves diagnostics here")

  /** The stacks of the backend's threads, as text. */
  suspend fun threadDump(): String = error("no backend serves diagnostics here")

  /** The backend process's CPU load, as it changes. */
  suspend fun processCpuUsage(): Flow<CpuUsage> = error("no backend serves diagnostics here")

  /** The backend process's memory use, as it changes. */
  suspend fun processMemoryUsage(): Flow<MemoryUsage> = error("no backend serves diagnostics here")

  /** The CPU load of the backend's machine, as it changes. */
  suspend fun machineCpuUsage(): Flow<CpuUsage> = error("no backend serves diagnostics here")

  /** The memory use of the backend's machine, as it changes. */
  suspend fun machineMemoryUsage(): Flow<MemoryUsage> = error("no backend serves diagnostics here")

  companion object : ApiKey<DiagnosticsApi> by ApiKey.build(
    MethodlessApiDescriptor("fleet.api.DiagnosticsApi") { object : DiagnosticsApi {} }, Unit.serializer())
}
