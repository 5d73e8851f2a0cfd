/*
 * Sets isFatalError on a deploy and leaves its other fields as they were.
 */
package fleet.ai.frontend.api.agent.project

private class MarkFatal : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy {
  override fun invoke(deploy: ProjectDeployAgent.Deploy): ProjectDeployAgent.Deploy {
    return deploy.copy(isFatalError = true)
  }
}
