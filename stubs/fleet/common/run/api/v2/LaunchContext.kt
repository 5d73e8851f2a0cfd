// Stand-in for the host's run API: the context of a launch, each task's run context and whether it may run again.
package fleet.common.run.api.v2

data class LaunchContext(val runTasksContext: Map<TaskIdentifier, TaskContext>, val isReusable: Boolean)
