/*
 * Runs the project deploy agent for an already generated project and streams its states back into
 * a chat message. The runner waits for a cloud configuration and reads the optional dockerfile and
 * devcontainer files. It builds a ProjectDeployAgent from those inputs and the injected services,
 * then runs it with a callback. The callback mirrors in-progress states onto the progress provider
 * and passes every state to updateChunk. The agent's final state is returned to the caller.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentClient
import ai.grazie.code.agents.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.valueOrNull
import fleet.common.SimpleProgressProvider
import fleet.common.topology.Filesystem
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import kotlinx.coroutines.CoroutineScope

class AiProjectDeployAgentRunner(private val data: AiAgentData.AiProjectData,
                                 private val fsService: Filesystem,
                                 private val service: DevContainerService,
                                 private val pluginScope: PluginScope,
                                 private val devcontainer: DevContainerSupportEntity,
                                 private val message: ChatAgentMessageEntity
) {
    suspend operator fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider): AiAgentState<ProjectDeployAgent.Deploy> {
        // Nothing below can start without a cloud configuration, so the runner suspends here until
        // waitForNotNull gets a non-null value.
        val configuration = waitForNotNull { obtainGrazieCloudConfiguration().valueOrNull() }

        // The dockerfile is read before the devcontainer file; a missing path is passed on as null
        val dockerfile = AiProjectGeneration.readFile(fsService, data.dockerfilePath?.path)
        val devcontainerFile = AiProjectGeneration.readFile(fsService, data.devcontainerPath?.path)

        // Both file contents may be null when the project data has no path. Devcontainer choice
        // goes through an AiDevcontainerChooser built on the injected DevContainerService.
        val deployAgent = ProjectDeployAgent(pluginScope,
                                             configuration,
                                             data.project,
                                             devcontainer,
                                             fsService,
                                             data.projectDir,
                                             devcontainerFile,
                                             dockerfile,
                                             AiDevcontainerChooser(service),
                                             ProjectDeployAgent.WorkspaceUpdater.DEFAULT)
        // The agent starts with an empty list. The callback sees each intermediate state, and the
        // state that run returns is handed back unchanged.
        return deployAgent.run(emptyList(), object : AiAgentClient.Callback<ProjectDeployAgent.Deploy> {
            override suspend fun onUpdate(state: AiAgentState<ProjectDeployAgent.Deploy>) {
                // Only InProgress states carry a progress title and message, so other states leave
                // the progress display as it was.
                if (state is AiAgentState.InProgress) {
                    progress.update {
                        it.copy(title = state.progressTitle,
                                text = state.progressMessage)
                    }
                }

                // This runs for every state, including the last one, so the chat message also gets
                // the final result.
                updateChunk(state, message, data, progress)
            }
        })
    }
}
