/*
 * Validator that accepts every project file unchanged in a successful Result.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile

internal object WrapAiProjectFile : (AiProjectFile) -> Result<AiProjectFile> {
  override fun invoke(file: AiProjectFile): Result<AiProjectFile> {
    return Result.success(file)
  }
}
