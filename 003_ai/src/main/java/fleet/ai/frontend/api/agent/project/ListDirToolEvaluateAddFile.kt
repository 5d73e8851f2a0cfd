/*
 * Adds one file address to the analysed field of the state and leaves every other field as it was.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.FileAddress

private class ListDirToolEvaluateAddFile(private val fileAddress: FileAddress) :
  (AiProjectBuildRequirements) -> AiProjectBuildRequirements {
  override fun invoke(@Suppress("NAME_SHADOWING") it: AiProjectBuildRequirements): AiProjectBuildRequirements {
    return it.copy(analysed = it.analysed + fileAddress)
  }
}
