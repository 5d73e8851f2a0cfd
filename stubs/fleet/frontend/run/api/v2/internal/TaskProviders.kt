// Stand-in for the host frontend's run API: a session of a task provider, the tasks it provides and the launch of one of them (here: a process of this machine).
package fleet.frontend.run.api.v2.internal

import elnovia.model.ActionContext
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.v2.CliTaskParams
import fleet.common.run.api.v2.LaunchContext
import fleet.common.run.api.v2.LaunchEntity
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.common.run.api.v2.TaskIdentifier
import fleet.common.run.api.v2.TaskLauncherParams
import fleet.common.run.api.v2.TaskPresentation
import fleet.common.run.api.v2.cliTaskLauncherModifier
import fleet.common.run.api.v2.commandLineLauncherID
import com.jetbrains.rhizomedb.get
import fleet.api.ExitStatus
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.PluginScope
import fleet.protocol.run.CommandLineTask
import fleet.util.UID
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** How a provider turns what it is given into tasks. */
class TaskProviderContext<T>(val provide: (T) -> Map<TaskIdentifier, RunTaskState>)

/** The tasks a provider gave, by id, each as given with no launcher modifier chosen explicitly. */
data class TasksState(val tasks: Map<TaskIdentifier, ProvidedTask>)

data class ProvidedTask(val noExplicitModifiersValue: RunTaskState)

/** A provider at work on one value; launches it starts run in [scope]. */
class TaskProviderSession(val tasks: Map<TaskIdentifier, RunTaskState>, val scope: CoroutineScope)

/** The provider of a static command line: the one task it is given, run in its folder with its environment. */
val staticCliTaskProviderContext: TaskProviderContext<StaticCliTask> = TaskProviderContext { cli ->
  val params = TaskLauncherParams(commandLineLauncherID, cli.task).let { params ->
    cli.contextDir?.let { params.withLauncherModifier(cliTaskLauncherModifier, CliTaskParams(it, cli.env)) } ?: params
  }
  mapOf(TaskIdentifier(cli.title) to RunTaskState.Succeed(cli.title, params, isStandalone = true))
}

suspend fun <T, R> withTaskProviderSession(context: TaskProviderContext<T>, value: T, body: suspend TaskProviderSession.() -> R): R =
  TaskProviderSession(context.provide(value), CoroutineScope(kotlinx.coroutines.currentCoroutineContext())).body()

fun TaskProviderSession.tasksFlow(actionContext: ActionContext): Flow<TasksState> =
  flowOf(TasksState(tasks.mapValues { ProvidedTask(it.value) }))

/**
 * Launches [task]: a launch with one step, whose command line runs as a process of this machine; its output goes to
 * the step. Gives the launch's UID at once; the process runs on in the session's scope.
 */
suspend fun TaskProviderSession.launchState(task: RunTaskState.Succeed, state: TasksState, debug: Boolean, editBeforeRun: Boolean): UID {
  val params = task.params
  val step = change {
    val launch = LaunchEntity.new { it[LaunchEntity.contextAttr] = LaunchContext(emptyMap(), false) }
    LaunchStepEntity.new {
      it[LaunchStepEntity.launchEntityAttr] = launch
      it[LaunchStepEntity.taskIdentifierAttr] = TaskIdentifier(UID.random().toString())
      it[LaunchStepEntity.taskPresentationAttr] = TaskPresentation(task.title)
      it[LaunchStepEntity.statusAttr] = RunNodeStatus.Running
      it[LaunchStepEntity.taskParamsAttr] = params
      it[LaunchStepEntity.outputAttr] = StringBuffer()
    }
  }
  val command = params.launcherParams as CommandLineTask
  val cli = params[cliTaskLauncherModifier]
  scope.launch(Dispatchers.IO) {
    val status = try {
      val process = ProcessBuilder(listOf(command.executable) + command.args).redirectErrorStream(true)
        .apply { cli?.let { directory(File(it.workingDir.path.joinToString())); environment().putAll(it.environment) } }.start()
      step[LaunchStepEntity.outputAttr].append(process.inputStream.bufferedReader().readText())
      RunNodeStatus.Finished(ExitStatus(process.waitFor()))
    }
    catch (e: java.io.IOException) {
      step[LaunchStepEntity.outputAttr].append(e.message)
      RunNodeStatus.Aborted
    }
    change { step[LaunchStepEntity.statusAttr] = status }
  }
  return step.launchEntity.deprecatedUid()
}
