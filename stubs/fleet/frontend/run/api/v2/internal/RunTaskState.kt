// Stand-in for the host frontend's run API: what a task provider made of a task: a task ready to launch.
package fleet.frontend.run.api.v2.internal

import fleet.common.run.api.v2.TaskLauncherParams

sealed interface RunTaskState {
  /** Ready to launch with [params]; a standalone task may be launched by itself. */
  data class Succeed(val title: String, val params: TaskLauncherParams<*>, val isStandalone: Boolean) : RunTaskState
}
