package fleet.go.workspace

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.isWindows
import fleet.common.run.api.debug
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json

/**
 * Where the Go application (or test binary) is built to: a new temporary folder of the host, so runs do not
 * overwrite each other's executables.
 */
internal suspend fun computeGoAppExecutablePath(fs: FsApi, isTest: Boolean): String {
  val name = (if (isTest) "go_test" else "go_build") + if (fs.os.isWindows) ".exe" else ""
  return fs.createTempDir().child(name).joinToString()
}

/**
 * The task that runs the built executable with [runParams] after [dependencies]: under dlv when [runTask]
 * is debugged, else as a plain command line. The id, title and meta of [runTask] are kept.
 */
internal fun assembleRunTask(
  runTask: RunTask,
  executablePath: String,
  runParams: List<String>,
  workingDir: FileAddress,
  dependencies: List<RunTask>,
): RunTask {
  val (type, task) = if (runTask.debug) {
    DlvExecTask.TYPE to Json.encodeToJsonElement(DlvExecTask.serializer(), DlvExecTask(executablePath, runParams))
  }
  else {
    CommandLineTask.TYPE to Json.encodeToJsonElement(CommandLineTask.serializer(), CommandLineTask(executablePath, runParams))
  }
  return runTask.copy(type = type, task = task, workingDir = workingDir, dependencies = dependencies)
}
