/*
 * Stores a given Result<Unit> in a deploy's result field, replacing whatever was there.
 */
package fleet.ai.frontend.api.agent.project

private class StoreResult(
  private val result: Result<Unit>
) : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy {
  override fun invoke(deploy: ProjectDeployAgent.Deploy): ProjectDeployAgent.Deploy {
    return deploy.copy(result = result)
  }
}
