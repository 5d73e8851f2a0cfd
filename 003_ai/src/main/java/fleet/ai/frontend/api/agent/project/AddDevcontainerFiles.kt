/*
 * A function object that adds a given dockerfile and devcontainer file to a deploy's project.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile
import fleet.common.ai.addFile

private class AddDevcontainerFiles(
  private val dockerfile: AiProjectFile,
  private val devcontainer: AiProjectFile,
) : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy {
  override fun invoke(deploy: ProjectDeployAgent.Deploy): ProjectDeployAgent.Deploy {
    // The dockerfile is added to the project before the devcontainer, and both are also kept in
    // the deploy's own fields.
    return deploy.copy(
      project = deploy.project.addFile(dockerfile).addFile(devcontainer),
      devcontainer = devcontainer,
      dockerfile = dockerfile,
    )
  }
}
