/*
 * Returns a copy of a Deploy state whose containerId pairs the given container name with the given
 * id.
 */
package fleet.ai.frontend.api.agent.project

import fleet.plugins.misc.frontend.devcontainer.DevContainerId

internal class SetContainerId(
    private val containerName: String,
    private val containerId: String,
) : (ProjectDeployAgent.Deploy) -> ProjectDeployAgent.Deploy by {
    it.copy(
        containerId = DevContainerId.Id(containerName, containerId)
    )
}
