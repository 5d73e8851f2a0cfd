package fleet.ai.frontend.api.agent.project

// Writes the dockerfile and then the devcontainer file into the workspace; only the devcontainer update result is returned.
private suspend fun ProjectDeployAgent.rebuildWorkspace(deploy: ProjectDeployAgent.Deploy): Result<Any>? {
  val dockerfile = deploy.dockerfile
  if (dockerfile != null) {
    // The result of this update is ignored.
    workspaceUpdater.update(fsService, projectDir, dockerfile)
  }
  // Returns null without a devcontainer, even after the dockerfile was written.
  val devcontainerFile = deploy.devcontainer ?: return null
  return workspaceUpdater.update(fsService, projectDir, devcontainerFile)
}
