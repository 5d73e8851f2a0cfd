/*
 * Returns a copy of a Deploy state with succeeded set to true.
 */
package fleet.ai.frontend.api.agent.project

internal object UpdateFileDeploySucceeded : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy by {
    it.copy(succeeded = true)
}
