// Stand-in for the host frontend's run API: a task type's required context keys, its presentation, and its launcher parameters.
package fleet.frontend.run.api.v2

import fleet.common.run.api.v2.RunContextKey
import fleet.common.run.api.v2.TaskContext
import fleet.compose.theme.ThemeKey
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.Task
import fleet.protocol.run.v2.TaskType

class CliTaskTypeBuilder {
  /** A task to launch, with its parameters. */
  class Task<T>(val params: T)

  /** What a launch sees: the values of its run context. */
  class LaunchScope(private val context: TaskContext) {
    fun <V> getValue(key: RunContextKey<V>): V = context[key] ?: error("no $key in the run context")
  }

  class Presenter {
    var icon: ThemeKey<String>? = null
      private set

    fun setIcon(icon: ThemeKey<String>) {
      this.icon = icon
    }
  }

  val requiredKeys = ArrayList<RunContextKey<*>>()
  val presenter = Presenter()

  fun <V> required(key: RunContextKey<V>): RunContextKey<V> = key.also { requiredKeys.add(it) }

  fun presenter(f: Presenter.() -> Unit) {
    presenter.f()
  }
}

/** Contributes (kind "cliTaskType") the task type, its requirements and presentation, and its launcher parameters. */
fun <T : Task> ContributionScope.cliTaskType(type: TaskType<T>, f: CliTaskTypeBuilder.() -> CliTaskLauncherParamsFactory<T>) {
  val builder = CliTaskTypeBuilder()
  contribute("cliTaskType", type.id.id, builder to builder.f())
}
