/*
 * Adds the devcontainer and dockerfile held by a source deploy to another deploy's project.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.ai.addFile

private class AddGeneratedFiles(
  private val source: ProjectDeployAgent.Deploy,
) : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy {
  override fun invoke(deploy: ProjectDeployAgent.Deploy): ProjectDeployAgent.Deploy {
    // Throws if the source deploy lacks either file.
    return deploy.copy(project = deploy.project.addFile(source.devcontainer!!).addFile(source.dockerfile!!))
  }
}
