// Stand-in for the host platform's running process: waiting for its exit; closing it ends it.
package fleet.api.exec

import fleet.api.ExitStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExecProcess(private val process: java.lang.Process) : AutoCloseable {
  /** Waits for the process to end and gives how it ended. */
  suspend fun wait(): ExitStatus = withContext(Dispatchers.IO) { ExitStatus(process.waitFor()) }

  override fun close() {
    process.destroy()
  }
}
