/*
 * Copies a Deploy state with its retry count raised by one.
 */
package fleet.ai.frontend.api.agent.project

internal object IncrementDeployRetry : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy by {
    it.copy(retry = it.retry + 1)
}
