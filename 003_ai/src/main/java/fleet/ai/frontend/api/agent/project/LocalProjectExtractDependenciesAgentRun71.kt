/*
 * Ends an agent step by adding the stored files to the incoming requirements' project, sorting
 * that project, and returning it as a Completed state with no further actions.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AiAgentState
import fleet.common.ai.addFiles
import fleet.common.ai.sorted

internal class LocalProjectExtractDependenciesAgentRun71(
  private val files: Map<String, String>,
) {
  operator fun invoke(data: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> =
    AiAgentState.Completed(
      result = data
        .copy(project = data.project.addFiles(files).sorted()),
      nextPossibleActions = emptyList()
    )
}
