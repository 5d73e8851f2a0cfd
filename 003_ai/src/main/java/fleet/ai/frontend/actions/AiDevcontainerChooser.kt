/*
 * Picks the dev container a deploy should use by checking the service's containers for one with
 * the wanted name. With no match it returns the image name. Otherwise an alert dialog on the last
 * focused window offers remove and restart, reuse, or cancel. Each choice becomes a Result: the
 * image name after a successful delete, the existing container's name and id, or a failure.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showAlertDialog
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import elnovia.ui.components.AlertDialogAction
import elnovia.ui.components.AlertDialogActionType

class AiDevcontainerChooser(
    private val service: DevContainerService,
) : ProjectDeployAgent.DevcontainerChooser {
    override suspend fun choose(
        pluginScope: PluginScope,
        imageName: String,
        containerName: String,
    ): Result<DevContainerId> {
        // getOrThrow makes a listing failure escape as an exception instead of a failed Result.
        val devcontainers = service.listContainers(pluginScope).getOrThrow()
        val containerWithTheSameName = devcontainers.firstOrNull { it.name == containerName }
            ?: return Result.success(
                DevContainerId.ImageName(imageName = imageName)
            )

        val actionRemoveAndRebuild = "Remove and restart"
        val actionReuse = "Reuse"
        // Custom actions come back with their label as id, so the branches below match against the
        // same strings passed here.
        return when (val type = showAlertDialog(
                "Docker",
                "Container with name '$containerName' already exists. How to proceed?",
                lastFocusedWindow(),
                AlertDialogAction.Custom(actionRemoveAndRebuild),
                AlertDialogAction.Custom(actionReuse),
                AlertDialogAction.Cancel("Cancel deploy")
            )
            .type) {
            AlertDialogActionType.Cancel -> {
                Result.failure(IllegalStateException("Deploy cancelled"))
            }

            is AlertDialogActionType.Custom -> {
                when (type.id) {
                    actionRemoveAndRebuild -> {
                        // mapSuccess comes from AiProjectGeneration, brought into scope by with,
                        // and turns a successful delete into the image name.
                        with(AiProjectGeneration) {
                            service.deleteContainer(
                                pluginScope,
                                DevContainerId.Id(containerWithTheSameName.name, containerWithTheSameName.id)
                            ).mapSuccess {
                                Result.success(DevContainerId.ImageName(imageName = imageName))
                            }
                        }
                    }
                    actionReuse -> {
                        Result.success(DevContainerId.Id(containerWithTheSameName.name, containerWithTheSameName.id))
                    }
                    else -> Result.failure(IllegalStateException("Unexpected value $type"))
                }
            }

            // This dialog offers neither Confirm nor Other, so both are reported as failures.
            AlertDialogActionType.Confirm, AlertDialogActionType.Other -> {
                Result.failure(IllegalStateException("Unexpected value"))
            }
        }
    }
}
