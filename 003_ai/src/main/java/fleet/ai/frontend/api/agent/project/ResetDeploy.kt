/*
 * A stateless object that clears isFatalError, undoing what MarkFatal sets.
 */
package fleet.ai.frontend.api.agent.project

private object ResetDeploy : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy {
  override fun invoke(deploy: ProjectDeployAgent.Deploy): ProjectDeployAgent.Deploy {
    return deploy.copy(isFatalError = false)
  }
}
