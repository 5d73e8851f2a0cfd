// Stand-in for the host's run API: completes what a person types into "run anything" (after a command alias such as `mvn`) into commands, and makes a run task of one.
package fleet.workspace.run.api

import fleet.api.ProjectRootId
import fleet.api.codeinsight.ProtocolIcon
import fleet.protocol.run.RunTask

interface WorkspaceRunAnythingProvider {
  val commandAliases: List<String>

  val icon: ProtocolIcon

  suspend fun isApplicable(projectId: ProjectRootId): Boolean

  suspend fun getCommands(projectId: ProjectRootId, pattern: String, maxItems: Int): List<String>

  suspend fun getRunTask(projectId: ProjectRootId, command: String): RunTask?
}
