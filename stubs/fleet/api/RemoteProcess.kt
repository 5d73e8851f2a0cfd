// Stand-in for the host platform's view of a process on a host: its pid, name, state and child processes (here: this machine's process table).
package fleet.api

data class RemoteProcess(val pid: Int, val name: String, val status: ProcessStatus, val children: List<RemoteProcess>) {
  companion object {
    /** The process [pid] of this machine; Dead where there is none. */
    fun of(pid: Int): RemoteProcess = of(ProcessHandle.of(pid.toLong()).orElse(null), pid)

    private fun of(handle: ProcessHandle?, pid: Int): RemoteProcess =
      if (handle == null || !handle.isAlive) RemoteProcess(pid, "", ProcessStatus.Dead, emptyList())
      else RemoteProcess(
        pid,
        handle.info().command().orElse("").substringAfterLast('/').substringAfterLast('\\'),
        ProcessStatus.Run,
        handle.children().toList().map { of(it, it.pid().toInt()) },
      )
  }
}
