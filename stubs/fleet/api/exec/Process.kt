// Stand-in for the host platform's process execution: starts a process with its arguments (on this machine, the one host).
package fleet.api.exec

import fleet.api.EnvironmentOpts
import fleet.api.ExecApi
import fleet.api.ExitStatus
import fleet.rpc.core.Blob
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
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

/** Starts [executable] with [args] as [builder] sets it up; its output streams are kept in the process's channels. */
suspend fun ExecApi.process(executable: String, vararg args: String, builder: ProcessCommandBuilder.() -> Unit): Process =
  withContext(Dispatchers.IO) {
    val command = ProcessCommandBuilder().apply(builder)
    val process = ProcessBuilder(listOf(executable, *args) + command.arguments)
      .apply { command.workingDirectory?.let { directory(java.io.File(it.joinToString())) } }
      .apply { (command.environment as? EnvironmentOpts.Merge)?.let { environment().putAll(it.env) } }
      .start()
    Process(process)
  }

/** The same, called with the host's process-execution service first. */
suspend fun process(execApi: ExecApi, executable: String, builder: ProcessCommandBuilder.() -> Unit): Process =
  execApi.process(executable, builder = builder)

/** A process started with [process]: its pid, its output streams, its end; closing it ends it. */
class Process(private val process: java.lang.Process) : AutoCloseable {
  val processId: Int = process.pid().toInt()

  /** What is sent here is written to the process's input; closing it closes that input. */
  val stdin: SendChannel<Blob> = Channel<Blob>(Channel.UNLIMITED).also { channel ->
    CoroutineScope(Dispatchers.IO).launch {
      runCatching { process.outputStream.use { input -> for (blob in channel) input.write(blob.bytes) } }
    }
  }

  val stdout: ReceiveChannel<Blob> = pump(process.inputStream)

  val stderr: ReceiveChannel<Blob> = pump(process.errorStream)

  /** Completes with the exit status once the process has ended. */
  val exitStatus: Deferred<ExitStatus> = CompletableDeferred<ExitStatus>().also { status ->
    process.onExit().thenAccept { status.complete(ExitStatus(it.exitValue())) }
  }

  override fun close() {
    process.destroy()
  }

  private fun pump(stream: java.io.InputStream): ReceiveChannel<Blob> {
    val channel = Channel<Blob>(Channel.UNLIMITED)
    CoroutineScope(Dispatchers.IO).launch {
      stream.use {
        val buffer = ByteArray(8192)
        while (true) {
          val n = it.read(buffer)
          if (n < 0) break
          channel.send(Blob(buffer.copyOf(n)))
        }
      }
      channel.close()
    }
    return channel
  }
}
