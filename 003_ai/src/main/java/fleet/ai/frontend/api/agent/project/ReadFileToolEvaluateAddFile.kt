/*
 * Records a read file: appends its address to analysed and sets supportCode to true, keeping every
 * other field.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.FileAddress

private class ReadFileToolEvaluateAddFile(private val fileAddress: FileAddress) : (AiProjectBuildRequirements) -> AiProjectBuildRequirements {
  override fun invoke(@Suppress("NAME_SHADOWING") it: AiProjectBuildRequirements): AiProjectBuildRequirements {
    return it.copy(analysed = it.analysed + fileAddress, supportCode = true)
  }
}
