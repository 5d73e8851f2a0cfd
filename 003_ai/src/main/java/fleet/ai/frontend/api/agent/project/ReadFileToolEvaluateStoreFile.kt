/*
 * Stores read content in the project through addFile, keyed by the path joined to a string; other
 * fields stay as they are.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.ProtocolPath
import fleet.common.ai.addFile

private class ReadFileToolEvaluateStoreFile(
  private val path: ProtocolPath,
  private val fileContent: String
) : (AiProjectBuildRequirements) -> AiProjectBuildRequirements {
  override fun invoke(it: AiProjectBuildRequirements): AiProjectBuildRequirements =
    it.copy(project = it.project.addFile(path.joinToString(), fileContent))
}
