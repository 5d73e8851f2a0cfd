/*
 * Starts a container for the given DevContainerId through the container service. Progress is
 * reported to the listener, and the service's Result is passed straight back to the caller.
 */
package fleet.ai.frontend.api.agent.project

import fleet.plugins.misc.frontend.devcontainer.DevContainerContext
import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import fleet.plugins.misc.frontend.devcontainer.DevContainerService

internal class StartWorkspaceContainer(
    private val containerService: DevContainerService,
    private val context: DevContainerContext,
    private val containerName: String,
    private val listener: DevContainerService.Listener,
) : suspend (DevContainerId) -> Result<String> by {
    /**
     * Passes a copy of the context that names the container via --name and sets /bin/bash as its
     * args. The stored context itself is not modified.
     */
    containerService.startContainer(context.copy(
        cmdArgs = listOf("--name", containerName),
        args = listOf("/bin/bash"),
    ), it, false, listener)
}
