/*
 * Deploys a local project directory to Docker through a chain of AI agent stages and reports each
 * stage as chat messages. The action reads a project directory and a window and hands them to a
 * handler. localProjectDeploy first creates a BuildProgress message with a steps list. It then
 * runs three stages in order: extracting requirements, deriving Dockerfile requirements, and
 * running the deploy. Each stage consumes the previous one's result. Progress updates and snippets
 * are written in shared change transactions into that same BuildProgress entity, so it must exist
 * before any stage runs.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentState
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.getRequired
import fleet.ai.common.ext.createSnippet as createDocumentSnippet
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.common.ai.AiProjectFile
import fleet.common.topology.Filesystem
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.ai.AiFrontendActionIds
import fleet.frontend.ai.AiFrontendDataKeys
import fleet.frontend.language.languageByFileName
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.kernel.plugins.PluginScope
import fleet.util.async.catching
import elnovia.model.Action
import elnovia.model.buildAction

fun localProjectDeployAction(pluginScope: PluginScope): Action = buildAction(
    AiFrontendActionIds.workspaceInDocker.id,
    "AI Deploy Workspace to Docker",
) {
    // Both the project directory and the window are declared as required inputs before the dynamic
    // handler is built.
    val projectDirReq = required(AiFrontendDataKeys.workspaceInDockerProjectDir)
    val windowReq = required(FleetDataKeys.window)
    allowSupervisor()
    dynamic {
        LocalProjectDeployActionHandler(projectDirReq, windowReq, pluginScope)(this)
    }
}

/**
 * Runs the deploy workflow for [projectDir] with the active Grazie configuration,
 * reporting progress as messages in [chat].
 */
suspend fun localProjectDeploy(pluginScope: PluginScope, chat: AiChatEntity, projectDir: FileAddress) {
    val projectLink = InlineLinkInfo.encodeToMarkdown(projectDir, projectDir.path.joinToString())
    // Created before any stage starts because every progress update and snippet helper below
    // writes into this entity.
    val buildProgress: BuildProgress = createMessagesWithStepsList(chat, projectLink, projectDir)

    // Suspends until a LocalProjectDeployConfiguration is available, then runs the stages under
    // the active Grazie configuration.
    withActiveGrazieConfiguration(waitForNotNull(LocalProjectDeployConfiguration)) { configuration ->
        with(AiProjectGeneration) {
            // Each mapSuccessCatching runs only if the previous step succeeded. If
            // createDockerfileRequirements throws, the deploy stage is skipped and the exception
            // reaches onFailure.
            catching { extractProjectRequirements(projectDir, configuration, buildProgress) }
                .mapSuccessCatching { createDockerfileRequirements(it, configuration, buildProgress) }
                .mapSuccessCatching { runLocalProjectDeploy(it, pluginScope, buildProgress) }
                .also { result ->
                    result.onSuccess {
                        // The result is either success or failure, so exactly one of the finish or
                        // error changes is recorded.
                        logger.info { "Succeed" }
                        change { LocalProjectDeployFinishChange(buildProgress)(this) }
                    }
                    result.onFailure { throwable ->
                        logger.error(throwable) { "Failed" }
                        change { LocalProjectDeployErrorChange(buildProgress, throwable)(this) }
                    }
                }
        }
    }
}

/**
 * An agent still in progress counts as a failure. Calling this before completion throws "Agent
 * failed", while an Error state throws with the agent's own message.
 */
internal fun <T> AiAgentState<T>.takeCompletedOrThrow(): T = when (this) {
    is AiAgentState.Completed -> data
    is AiAgentState.InProgress -> error("Agent failed")
    is AiAgentState.Error -> error(message)
}

internal suspend fun updateProgressForExtractingDependencies(
    state: AiAgentState<AiProjectBuildRequirements>,
    message: BuildProgress,
) {
    val projectDir = state.data.projectDir
    // The link text is the path segments joined with the default ", " separator, so segments a and
    // b show as "a, b".
    val projectLink = InlineLinkInfo.encodeToMarkdown(projectDir, projectDir.path.joinToString())
    change {
        shared {
            ExtractingDependenciesUpdate(state, message, projectDir, projectLink)(this)
        }
    }
}

internal suspend fun updateProgressForCreatingDockerfile(
    state: AiAgentState<AiProjectBuildRequirements>,
    message: BuildProgress,
) {
    val projectDir = state.data.projectDir
    change {
        shared {
            CreatingDockerfileUpdate(state, message, projectDir)(this)
        }
    }
}

internal suspend fun updateProgressForBuildingDockerImage(
    state: AiAgentState<ProjectDeployAgent.Deploy>,
    fsService: Filesystem,
    message: BuildProgress,
    projectDir: FileAddress,
) {
    change {
        shared {
            BuildingDockerImageUpdate(state, message, projectDir, fsService)(this)
        }
    }
}

private suspend fun createMessagesWithStepsList(
    chat: AiChatEntity,
    projectLink: String,
    projectDir: FileAddress,
): BuildProgress {
    return change {
        shared {
            MessagesWithStepsBuilder(projectDir, chat, projectLink)(this)
        }
    }
}

internal fun SharedChangeScope.createRequirementsSnippets(
    state: AiAgentState<AiProjectBuildRequirements>,
    message: BuildProgress,
) {
    // A blank requirements string yields null and no snippet. Otherwise the JSON is wrapped as a
    // requirements.json file and attached to the extractRequirements chunk list.
    val requirementsJson = state.data.requirementsJson
        .takeIf(String::isNotBlank)
    if (requirementsJson != null) {
        val requirementsFile = AiProjectFile("requirements.json", "", requirementsJson)
        createSnippet(requirementsFile, message, message.extractRequirements)
    }
}

internal fun SharedChangeScope.createDockerfileSnippets(
    requirements: AiProjectBuildRequirements,
    message: BuildProgress,
) {
    // Both files may be present. Each non-null one adds its own snippet to the same
    // generateDockerFile chunk list, devcontainer first.
    requirements.devcontainer?.let { devcontainer ->
        createSnippet(devcontainer, message, message.generateDockerFile)
    }
    requirements.dockerfile?.let { dockerfile ->
        createSnippet(dockerfile, message, message.generateDockerFile)
    }
}

private fun ChangeScope.createSnippet(
    file: AiProjectFile,
    entity: BuildProgress,
    chunks: MutableList<ChatMessageChunk>,
) {
    // An unknown file name gives no language, so the snippet is created with a null language id.
    val language = languageByFileName(file.name, null)
    val snippetEntity = shared {
        createDocumentSnippet(0, null, language?.languageId?.name, file.content, true)
    }
    // The snippet is linked to the progress message and registered in that message's parent chat
    // before the chunk references it.
    snippetEntity.chatMessage = entity.message
    this@createSnippet.add(entity.message.parentChat, AiChatEntity.SnippetsAttr, snippetEntity)
    // The chunk stores the snippet's durable id, so the snippet entity must already exist at this
    // point.
    chunks += ChatMessageChunk.CodeSnippet(
        chatSnippetEntityUID = snippetEntity.getRequired(Durable.id),
        fileName = file.name,
        completed = true,
    )
    // Chunks are appended to the caller's list first and then pushed to the message through
    // updateChunks.
    entity.updateChunks {
        SnippetChunksUpdate(this)
    }
}
