// Stand-in for the host's test runner API: makes the run tasks that run chosen test nodes again.
package fleet.common.run.api.test

import fleet.api.ProjectRoot
import fleet.protocol.run.RunTask

interface TestNodeRunTaskResolver {
  suspend fun findTestRunTasks(parentRunTask: RunTask, nodes: Set<TestNodeEntity>, projectRoot: ProjectRoot?): Map<RunTask, Set<TestNodeEntity>>
}
