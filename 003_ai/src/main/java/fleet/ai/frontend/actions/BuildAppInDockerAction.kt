/*
 * Writes a generated project to the filesystem and then starts its deploy flow. Both steps run
 * inside a progress request tied to the chat tab. The deploy data carries only the project, its
 * directory and the originating message id.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.requestWithProgress
import fleet.api.FileAddress
import fleet.common.ai.AiProject
import fleet.common.topology.Filesystem
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope

class BuildAppInDockerAction(private val pluginScope: PluginScope,
                             private val chatTab: AiAssistantTabEntity,
                             private val fsService: Filesystem?,
                             private val projectDir: FileAddress,
                             private val project: AiProject,
                             private val chat: AiChatEntity,
                             private val fromMessage: UID?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        requestWithProgress(pluginScope, chatTab) {
            // A non-null filesystem is required here. If fsService is null, the !! throws before
            // anything is created.
            AiProjectGeneration.createOnFs(fsService!!, projectDir, project)
            // No dockerfile or devcontainer paths are known yet, so three of the arguments are
            // null.
            val data = AiAgentData.AiProjectData(project, projectDir, null, null, fromMessage, null)
            aiProjectDeploy(pluginScope, chat, data)
        }
    }
}
