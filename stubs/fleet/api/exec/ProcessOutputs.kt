// Stand-in for the host platform's running of a process to its end on a host (this machine, the one host), with the host's environment.
package fleet.api.exec

import fleet.api.ExecApi
import fleet.api.ExitStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/** Runs [executable] with [args] until it ends and gives its exit status and output. */
suspend fun ExecApi.processOutput(executable: String, vararg args: String): ProcessOutput {
  val env = environment()
  return withContext(Dispatchers.IO) {
    val process = ProcessBuilder(executable, *args).apply { environment().clear(); environment().putAll(env) }.start()
    process.outputStream.close()
    coroutineScope {
      val stderr = async { process.errorStream.readBytes() }
      val stdout = process.inputStream.readBytes()
      ProcessOutput(ExitStatus(process.waitFor()), stdout, stderr.await())
    }
  }
}
