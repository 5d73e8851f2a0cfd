/*
 * Returns a copy of a Deploy state with its succeeded flag set.
 */
package fleet.ai.frontend.api.agent.project

internal object DeploySucceeded : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy by {
    it.copy(succeeded = true)
}
