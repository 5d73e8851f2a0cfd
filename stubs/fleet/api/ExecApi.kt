// Stand-in for the host platform's process-execution service of one host: here, the environment its processes start with.
package fleet.api

interface ExecApi {
  /** The environment variables that a process started on the host gets. */
  suspend fun environment(): Map<String, String>
}
