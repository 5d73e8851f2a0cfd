// Stand-in for the host platform's process execution: starts a process with its arguments (on this machine, the one host).
package fleet.api.exec

import fleet.api.ExecApi
import fleet.api.ExitStatus
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ExecApi.process(executable: String, args: Array<String>): ExecProcess =
  withContext(Dispatchers.IO) { ExecProcess(ProcessBuilder(executable, *args).redirectErrorStream(true).start()) }

/** Runs [executable] with [args] (and those [builder] adds) to its end, and gives its exit status, stdout and stderr. */
suspend fun ExecApi.processOutput(executable: String, vararg args: String, builder: ProcessCommandBuilder.() -> Unit = {}): ProcessOutput =
  withContext(Dispatchers.IO) {
    val command = ProcessCommandBuilder().apply(builder)
    val process = ProcessBuilder(listOf(executable, *args) + command.arguments)
      .apply { command.workingDirectory?.let { directory(java.io.File(it.joinToString())) } }
      .start()
    process.outputStream.close()
    val stderr = async { process.errorStream.readBytes() }
    val stdout = process.inputStream.readBytes()
    ProcessOutput(ExitStatus(process.waitFor()), stdout, stderr.await())
  }
