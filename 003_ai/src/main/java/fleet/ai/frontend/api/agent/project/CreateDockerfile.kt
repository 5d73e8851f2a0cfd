/*
 * Wraps the agent's createDockerfile as a suspending String-to-String function.
 */
package fleet.ai.frontend.api.agent.project

private class CreateDockerfile(
  private val agent: ProjectDeployAgent
) : suspend (String) -> String {
  override suspend fun invoke(input: String): String {
    return agent.createDockerfile(input)
  }
}
