// Stand-in for the host's run API: launching a run task as the host does: the preprocessors registered for its type, its dependencies, then its launcher and output processors.
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.get
import fleet.api.ExitStatus
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.protocol.run.DownloadRunTask
import fleet.workspace.run.api.download.failDownload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.serialization.json.Json

suspend fun launchRunTask(runTask: RunTask): RunOutput? {
  var task = runTask
  for (preprocessor in RunTaskPreprocessor.all().filter { it[RunTaskPreprocessor.typeAttr] == task.type }
    .sortedBy { it[RunTaskPreprocessor.orderAttr] ?: 0 }) {
    task = preprocessor.preprocess(task)
  }
  for (dependency in task.dependencies) {
    if (dependency is DownloadRunTask) failDownload(dependency)
    val dependencyTask = dependency as RunTask
    val output = launchRunTask(dependencyTask) ?: continue
    val exitStatus = output.execApiProcess.termination.await()
    check(exitStatus == ExitStatus(0)) { "${dependencyTask.title} ended with $exitStatus" }
  }
  val launch: suspend (RunTask) -> RunOutput? = RunTaskLauncher.all().firstOrNull { it[RunTaskLauncher.typeAttr] == task.type }?.let { it::launch }
                 ?: ::launchCommandLine.takeIf { task.type == CommandLineTask.TYPE }
                 ?: error("no launcher for tasks of type ${task.type.id}")
  var output = launch(task) ?: return null
  for (processor in RunTaskOutputProcessor.all().filter { it[RunTaskOutputProcessor.typeAttr] == task.type }) {
    output = processor.processOutput(task, output).output
  }
  return output
}

/** The host's own launcher of a command line: its process runs on this machine. */
private suspend fun launchCommandLine(runTask: RunTask): RunOutput {
  val task = Json.decodeFromJsonElement(CommandLineTask.serializer(), runTask.task)
  return runProcess(runTask.title, task.executable, task.args, runTask.workingDir, runTask.environment, scope = CoroutineScope(currentCoroutineContext()))
}
