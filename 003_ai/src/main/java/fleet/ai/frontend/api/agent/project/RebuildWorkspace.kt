package fleet.ai.frontend.api.agent.project

// Writes the dockerfile and then the devcontainer file into the workspace; a failed dockerfile update is returned, otherwise the devcontainer update result.
private suspend fun ProjectDeployAgent.rebuildWorkspace(deploy: ProjectDeployAgent.Deploy): Result<Any>? {
  val dockerfile = deploy.dockerfile
  if (dockerfile != null) {
    // A failed update is returned at once.
    val dockerfileResult = workspaceUpdater.update(fsService, projectDir, dockerfile)
    if (dockerfileResult.isFailure) return dockerfileResult
  }
  // Returns null without a devcontainer, even after the dockerfile was written.
  val devcontainerFile = deploy.devcontainer ?: return null
  return workspaceUpdater.update(fsService, projectDir, devcontainerFile)
}
