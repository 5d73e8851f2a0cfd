/*
 * Validator that accepts every project file unchanged in a successful Result.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile

private object WrapGeneratedProjectFile : (AiProjectFile) -> Result<AiProjectFile> {
  override fun invoke(file: AiProjectFile): Result<AiProjectFile> {
    return Result.success(file)
  }
}
