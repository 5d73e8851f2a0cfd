// Stand-in for the host's run API (v2): launchers, launcher modifiers and output observers, kept by launcher id; a launch runs them here.
package fleet.workspace.run.api.v2

import com.jetbrains.rhizomedb.get
import fleet.api.ExitStatus
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.v2.LaunchContext
import fleet.common.run.api.v2.LaunchEntity
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.common.run.api.v2.TaskIdentifier
import fleet.common.run.api.v2.TaskLauncherId
import fleet.common.run.api.v2.TaskLauncherModifier
import fleet.common.run.api.v2.TaskLauncherParams
import fleet.common.run.api.v2.TaskPresentation
import fleet.common.run.api.v2.commandLineLauncherID
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.CommandLineTask
import fleet.workspace.run.api.pty.PtyProcessInfo
import java.util.UUID
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

private typealias LauncherBody = suspend CliTaskLauncherScope<Any?>.(TaskLauncherParams<Any?>) -> Unit
private typealias ModifierBody = suspend CliTaskLauncherScope<Any?>.(TaskLauncherParams<Any?>, Any?, suspend (TaskLauncherParams<Any?>) -> Unit) -> Unit
private typealias ObserverFactory = OutputObserverScope<Any?>.() -> PtyOutputObserver?

/** What the loaded plug-ins registered, in the order registered; a plug-in loaded again replaces its own entries. */
private object Launchers {
  val launchers: MutableMap<String, LauncherBody> = Collections.synchronizedMap(LinkedHashMap())
  val modifiers: MutableMap<Pair<String, String>, Pair<TaskLauncherModifier<*>, ModifierBody>> = Collections.synchronizedMap(LinkedHashMap())
  val observers: MutableMap<Pair<String, Class<*>>, ObserverFactory> = Collections.synchronizedMap(LinkedHashMap())
}

/** Registers the launcher of [launcherId]: [body] runs a launch step with its parameters. */
@Suppress("UNCHECKED_CAST")
fun <L> ContributionScope.cliTaskLauncher(launcherId: TaskLauncherId<L>, body: suspend CliTaskLauncherScope<L>.(TaskLauncherParams<L>) -> Unit) {
  Launchers.launchers[launcherId.id] = body as LauncherBody
  contribute("launcher", launcherId.id, body)
}

fun <L> ContributionScope.taskLauncher(launcherId: TaskLauncherId<L>, body: suspend CliTaskLauncherScope<L>.(TaskLauncherParams<L>) -> Unit) =
  cliTaskLauncher(launcherId, body)

/** Registers a modifier of [launcherId]'s launches that carry [modifierId]: [body] gets their parameters and hands them on. */
@Suppress("UNCHECKED_CAST")
fun <L, M> ContributionScope.launcherModifier(
  launcherId: TaskLauncherId<L>,
  modifierId: TaskLauncherModifier<M>,
  body: suspend CliTaskLauncherScope<L>.(TaskLauncherParams<L>, M, suspend (TaskLauncherParams<L>) -> Unit) -> Unit,
) {
  Launchers.modifiers[launcherId.id to modifierId.kind.id] = modifierId to body as ModifierBody
  contribute("launcher modifier", "${modifierId.kind.id} on ${launcherId.id}", body)
}

/** Registers an output observer of [launcherId]'s launch steps; [factory] may decline a step with null. */
@Suppress("UNCHECKED_CAST")
fun <L> ContributionScope.ptyOutputObserver(launcherId: TaskLauncherId<L>, factory: OutputObserverScope<L>.() -> PtyOutputObserver?) {
  Launchers.observers[launcherId.id to factory.javaClass] = factory as ObserverFactory
  contribute("pty output observer", "on ${launcherId.id}", factory)
}

/** The host's own launcher of a command line: its process runs in the step's terminal. */
private val commandLineLauncher: LauncherBody = { params ->
  val task = params.launcherParams as CommandLineTask
  displayOutputView(task.executable, task.args)
}

/**
 * Launches one step as the host does: the registered modifiers of the launcher whose modifier the launch carries run
 * in turn, the last handing on to the launcher; the step's output observers follow what its processes write, and end
 * with it. Gives the step, finished.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <L> launchTask(params: TaskLauncherParams<L>, title: String): LaunchStepEntity<L> = coroutineScope {
  val step = change {
    val launch = LaunchEntity.new { it[LaunchEntity.contextAttr] = LaunchContext(emptyMap(), false) }
    LaunchStepEntity.new {
      it[LaunchStepEntity.launchEntityAttr] = launch
      it[LaunchStepEntity.taskIdentifierAttr] = TaskIdentifier(UUID.randomUUID().toString())
      it[LaunchStepEntity.taskPresentationAttr] = TaskPresentation(title)
      it[LaunchStepEntity.statusAttr] = RunNodeStatus.Running
      it[LaunchStepEntity.taskParamsAttr] = params
      it[LaunchStepEntity.outputAttr] = StringBuffer()
    } as LaunchStepEntity<L>
  }
  val observerJob = Job(coroutineContext[Job])
  val processInfoState = MutableStateFlow<List<PtyProcessInfo>>(emptyList())
  val observerScope = OutputObserverScope(step, processInfoState, CoroutineScope(coroutineContext + observerJob)) as OutputObserverScope<Any?>
  val observers = synchronized(Launchers.observers) { Launchers.observers.filterKeys { it.first == params.launcherId.id }.values.toList() }
    .mapNotNull { it(observerScope) }
  val scope = CliTaskLauncherScope(step, observers, processInfoState, this) as CliTaskLauncherScope<Any?>
  val modifiers = synchronized(Launchers.modifiers) { Launchers.modifiers.filterKeys { it.first == params.launcherId.id }.values.toList() }
    .filter { (modifier, _) -> params.modifiers.keys.any { it.kind == modifier.kind } }
  suspend fun next(index: Int, current: TaskLauncherParams<Any?>) {
    val (modifier, body) = modifiers.elementAtOrNull(index) ?: return (Launchers.launchers[current.launcherId.id]
      ?: commandLineLauncher.takeIf { current.launcherId.id == commandLineLauncherID.id }
      ?: error("no launcher ${current.launcherId.id}")).invoke(scope, current)
    val modifierParams = current.modifiers.entries.first { it.key.kind == modifier.kind }.value
    scope.body(current, modifierParams) { next(index + 1, it) }
  }
  try {
    next(0, params as TaskLauncherParams<Any?>)
    val exitStatus = when (val reason = scope.statusHandler.finishReason) {
      is FinishReason.Exit -> reason.exitStatus
      is FinishReason.Error -> throw reason.error
      null -> scope.lastExitStatus
    }
    change { step[LaunchStepEntity.statusAttr] = RunNodeStatus.Finished(exitStatus) }
  }
  catch (e: Throwable) {
    change { step[LaunchStepEntity.statusAttr] = RunNodeStatus.Aborted }
    throw e
  }
  finally {
    scope.completionSignal.complete()
    observerJob.cancel()
  }
  step
}

/** What the step's processes wrote to its terminal so far. */
val LaunchStepEntity<*>.output: String get() = this[LaunchStepEntity.outputAttr].toString()
