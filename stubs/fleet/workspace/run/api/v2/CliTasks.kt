// Stand-in for the host's run API (v2): what a command-line launcher reads of its launch and how it runs a process in the step's terminal (here: this machine's process, its output kept with the step).
package fleet.workspace.run.api.v2

import com.jetbrains.rhizomedb.get
import fleet.api.ExitStatus
import fleet.api.FileAddress
import fleet.common.run.api.PtyCommand
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.common.run.api.v2.TaskLauncherParams
import fleet.common.run.api.v2.cliTaskLauncherModifier
import java.io.File
import fleet.workspace.run.api.pty.PtyProcessInfo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/** What the launch hands the step's launcher. */
@Suppress("UNCHECKED_CAST")
val <L> LaunchStepEntity<L>.taskParams: TaskLauncherParams<L> get() = this[LaunchStepEntity.taskParamsAttr] as TaskLauncherParams<L>

/** The working folder of the command-line launch. */
val CliTaskLauncherScope<*>.workingDir: FileAddress
  get() = requireNotNull(launchStepEntity.taskParams[cliTaskLauncherModifier]) { "the launch has no command line" }.workingDir

/** The environment of the command-line launch, over this machine's where [withInheritedEnv]. */
fun CliTaskLauncherScope<*>.effectiveEnvironment(withInheritedEnv: Boolean = true): Map<String, String> =
  (if (withInheritedEnv) System.getenv() else emptyMap()) + launchStepEntity.taskParams[cliTaskLauncherModifier]?.environment.orEmpty()

/**
 * Runs [executable] with [arguments] in [workingDir] (the launch's by default) and waits for its end; stdout and
 * stderr go, as written, to the step's output and to its output observers. [environment] goes over this machine's.
 */
suspend fun CliTaskLauncherScope<*>.displayOutputView(
  executable: String,
  arguments: List<String>,
  workingDir: FileAddress? = null,
  environment: Map<String, String>? = null,
) {
  val directory = File((workingDir ?: this.workingDir).path.joinToString())
  val process = withContext(Dispatchers.IO) {
    ProcessBuilder(listOf(executable) + arguments).directory(directory).redirectErrorStream(true)
      .apply { environment().putAll(environment ?: effectiveEnvironment()) }.start()
  }
  val exitStatus = CompletableDeferred<ExitStatus>()
  processInfoState.value += PtyProcessInfo(process.pid().toInt(), executable, arguments, exitStatus)
  try {
    val terminal = terminalOutput()
    val buffer = ByteArray(8192)
    while (true) {
      val n = withContext(Dispatchers.IO) { process.inputStream.read(buffer) }
      if (n < 0) break
      terminal.appendHistory(PtyCommand.AppendHistory(String(buffer, 0, n), System.currentTimeMillis()))
    }
    lastExitStatus = ExitStatus(withContext(Dispatchers.IO) { process.waitFor() })
    exitStatus.complete(lastExitStatus)
  }
  finally {
    process.destroy()
    exitStatus.cancel()
  }
}

/** The step's terminal: what is written there goes to the step's output and to its output observers. */
internal fun CliTaskLauncherScope<*>.terminalOutput(): PtyOutputObserver = object : PtyOutputObserver {
  override suspend fun appendHistory(line: PtyCommand.AppendHistory) {
    launchStepEntity[LaunchStepEntity.outputAttr].append(line.text)
    observers.forEach { it.appendHistory(line) }
  }

  override suspend fun updateScreen(screen: PtyCommand.UpdateScreen) {
    observers.forEach { it.updateScreen(screen) }
  }
}

/** Runs [body] with a hold on the step's terminal. */
suspend fun <L> CliTaskLauncherScope<L>.withPTYOutput(body: suspend PtyOutputScope<L, PtyOutputObserver>.() -> Unit) = coroutineScope {
  PtyOutputScope(this@withPTYOutput, terminalOutput(), this).body()
}

suspend fun CliTaskLauncherScope<*>.displayOutputView(
  executable: String,
  args: Collection<String>,
  workingDir: FileAddress? = null,
  environment: Map<String, String>? = null,
) = displayOutputView(executable, args.toList(), workingDir, environment)
