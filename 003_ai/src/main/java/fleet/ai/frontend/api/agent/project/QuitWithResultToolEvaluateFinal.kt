/*
 * Folds the final tool answer into an InProgress state. Non-blank files join the project, and the
 * requirements JSON, devcontainer, Dockerfile and both commands replace the earlier values.
 * shouldContinue becomes false and supportCode becomes true. The status text depends only on
 * whether a devcontainer was given.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AiAgentState
import fleet.common.ai.AiProjectFile
import fleet.common.ai.addFiles

private class QuitWithResultToolEvaluateFinal(private val files: Map<String, String>,
                                              private val requirements: String,
                                              private val devcontainer: AiProjectFile?,
                                              private val dockerfile: AiProjectFile?,
                                              private val buildCommand: String?,
                                              private val runCommand: String?)
  : (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
  override fun invoke(@Suppress("NAME_SHADOWING") it: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> {
    // filterValues drops empty or whitespace-only contents, so {a.txt: "x", b.txt: " "} adds only
    // a.txt. A null buildCommand or runCommand overwrites the earlier value with null.
    return AiAgentState.InProgress(it.copy(project = it.project.addFiles(files.filterValues { it.isNotBlank() }),
                                           requirementsJson = requirements,
                                           devcontainer = devcontainer,
                                           dockerfile = dockerfile,
                                           buildCommand = buildCommand,
                                           runCommand = runCommand,
                                           shouldContinue = false,
                                           supportCode = true),
                                   if (devcontainer == null) {
                                     "Generating final requirements"
                                   }
                                   else {
                                     "Extracting devcontainer specification"
                                   })
  }
}
