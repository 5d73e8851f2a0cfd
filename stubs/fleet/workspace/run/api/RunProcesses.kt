// Stand-in for the host's run API: running a process of a run task on this machine; its output is kept in its channels until read.
package fleet.workspace.run.api

import fleet.api.ExitStatus
import fleet.api.FileAddress
import fleet.api.exec.ExecApiProcess
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.change
import fleet.rpc.core.Blob
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Starts [command] with [args] in [workingDir], its environment this machine's with [environment] on top; a new run
 * node, running until the process ends, stands for it. There is no terminal here: [attach] and [pty] change nothing.
 */
suspend fun runProcess(
  title: String,
  command: String,
  args: List<String>,
  workingDir: FileAddress,
  environment: Map<String, String> = emptyMap(),
  attach: Boolean = true,
  pty: Boolean = true,
  scope: CoroutineScope,
): RunOutput {
  val node = change { RunNodeEntity(title) }
  // A bare command is found on the PATH that the process gets.
  val executable = environment["PATH"]?.split(File.pathSeparator)?.map { File(it, command) }?.firstOrNull { File.separator !in command && it.canExecute() }
  val process = withContext(Dispatchers.IO) {
    ProcessBuilder(listOf(executable?.path ?: command) + args).directory(File(workingDir.path.joinToString()))
      .apply { environment().putAll(environment) }.start()
  }
  val stdout = Channel<Blob>(Channel.UNLIMITED)
  val stderr = Channel<Blob>(Channel.UNLIMITED)
  val stdin = Channel<Blob>(Channel.UNLIMITED)
  val termination = CompletableDeferred<ExitStatus>()
  val pumps = listOf(scope.launch(Dispatchers.IO) { pump(process.inputStream, stdout) }, scope.launch(Dispatchers.IO) { pump(process.errorStream, stderr) })
  scope.launch(Dispatchers.IO) {
    process.outputStream.use { input -> for (blob in stdin) input.write(blob.bytes).also { input.flush() } }
  }
  scope.launch(Dispatchers.IO) {
    val exitStatus = ExitStatus(process.waitFor())
    pumps.joinAll()
    stdin.close()
    change { node[RunNodeEntity.statusAttr] = RunNodeStatus.Finished(exitStatus) }
    termination.complete(exitStatus)
  }
  return RunOutput(node, ExecApiProcess(stdout, stderr, stdin, process.pid().toInt(), termination, process))
}

private suspend fun pump(stream: InputStream, channel: SendChannel<Blob>) {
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

// Other forms of the call, as their callers name the arguments; where a call fits several, the first form above is taken.
@JvmName("runProcessWithArguments")
suspend fun runProcess(title: String, command: String, arguments: Collection<String>, workingDir: FileAddress, env: Map<String, String>, isLifeSpace: Boolean, scope: CoroutineScope): RunOutput =
  runProcess(title, command, arguments.toList(), workingDir, env, isLifeSpace, scope = scope)

@JvmName("runProcessWithParamList")
suspend fun runProcess(name: String, javaCommand: String, paramList: Iterable<String>, workingDir: FileAddress, environment: Map<String, String>, captureOutput: Boolean, scope: CoroutineScope): RunOutput =
  runProcess(name, javaCommand, paramList.toList(), workingDir, environment, captureOutput, scope = scope)

@JvmName("runProcessWithCommandArgs")
suspend fun runProcess(pid: String, command: String, commandArgs: Collection<CharSequence>, workingDir: FileAddress, env: Map<String, String>, attach: Boolean, scope: CoroutineScope): RunOutput =
  runProcess(pid, command, commandArgs.map { it.toString() }, workingDir, env, attach, scope = scope)

@JvmName("runProcessAtExecutablePath")
suspend fun runProcess(title: String, executablePath: String, args: Collection<String>, workingDir: FileAddress, environment: Map<String, String>, scope: CoroutineScope): RunOutput =
  runProcess(title, executablePath, args.toList(), workingDir, environment, scope = scope)

@JvmName("runProcessInExecRoot")
suspend fun runProcess(name: String, commandLine: String, args: Iterable<String>, execRoot: FileAddress, environment: Map<String, String>, coroutineScope: CoroutineScope): RunOutput =
  runProcess(name, commandLine, args.toList(), execRoot, environment, scope = coroutineScope)

suspend fun runProcess(title: String, command: String, args: List<String>, workingDir: FileAddress, environment: Map<String, String> = emptyMap(), pty: Boolean = true, launchedBy: CoroutineScope): RunOutput =
  runProcess(title, command, args, workingDir, environment, true, pty, scope = launchedBy)

/** The same output, [processor] seeing each line of its standard output as it passes. */
fun RunOutput.withStdoutLineProcessor(scope: CoroutineScope, processor: suspend (String) -> Unit): RunOutput =
  withStdoutLineProcessor(this, scope) { line, out -> processor(line); out.send(Blob("$line\n".encodeToByteArray())) }

/** A new output whose standard output is what [processor] sends for each line of the old one. */
fun withStdoutLineProcessor(output: RunOutput, scope: CoroutineScope, processor: suspend (String, SendChannel<Blob>) -> Unit): RunOutput {
  val processed = Channel<Blob>(Channel.UNLIMITED)
  scope.launch {
    try {
      output.execApiProcess.stdout.lines { processor(it, processed) }
    }
    finally {
      processed.close()
    }
  }
  return output.copy(execApiProcess = output.execApiProcess.copy(stdout = processed))
}

/** The same output, [observer] seeing each line of its standard output. */
fun RunOutput.withStdoutLineObserver(scope: CoroutineScope, observer: suspend (String) -> Unit): RunOutput = withStdoutLineProcessor(scope, observer)

@JvmName("withStdoutLineObserverOf")
fun withStdoutLineObserver(output: RunOutput, scope: CoroutineScope, observer: suspend (String) -> Unit): RunOutput = output.withStdoutLineObserver(scope, observer)

/** Each line of the channel's text, without its line end; a last line without one too. */
private suspend fun ReceiveChannel<Blob>.lines(f: suspend (String) -> Unit) {
  val pending = StringBuilder()
  for (blob in this) {
    pending.append(blob.bytes.decodeToString())
    while (true) {
      val end = pending.indexOf("\n").takeIf { it >= 0 } ?: break
      f(pending.substring(0, end).removeSuffix("\r"))
      pending.delete(0, end + 1)
    }
  }
  if (pending.isNotEmpty()) f(pending.toString())
}
