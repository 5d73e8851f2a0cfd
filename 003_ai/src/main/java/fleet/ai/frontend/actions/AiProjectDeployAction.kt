/*
 * Offers chat actions that deploy an AI-generated project into a Docker dev container, and keeps
 * the deploy agent's chat message in step with the agent's state. aiProjectDeploy reuses or
 * creates the latest project agent message and rebuilds the project directory on disk. It then
 * runs AiProjectDeployAgentRunner under a progress indicator. updateChunk turns each agent state
 * into database edits: in-progress adds snippets for new container config files and updates the
 * message, while error and completed finish the message and cancel outstanding progress. Every
 * entity write goes through change and shared blocks.
 */
package fleet.ai.frontend.actions

import ai.grazie.code.agents.AiAgentState
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired
import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.ext.createSnippet
import fleet.ai.common.ext.ellipsise
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.messageByUid
import fleet.ai.frontend.api.internal.messages
import fleet.api.FileAddress
import fleet.common.SimpleProgressProvider
import fleet.common.ai.AiProject
import fleet.common.ai.aiSmartModeInDockerAvailable
import fleet.common.topology.Filesystem
import fleet.common.withProgress
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.language.languageByFileName
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.withEntities
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import fleet.util.UID
import fleet.util.async.catching
import kotlinx.coroutines.coroutineScope
import kotlin.jvm.internal.Ref
import elnovia.model.Action
import elnovia.model.buildAction

/**
 * Returns null when smart mode in Docker is unavailable, so no action is offered. Otherwise the
 * action needs a window and a chat tab from the context and hands its behaviour to
 * BuildAppInDockerDynamic.
 */
fun buildAppInDockerAction(pluginScope: PluginScope, project: AiProject, fromMessage: UID?): Action? {
  if (!aiSmartModeInDockerAvailable()) return null
  return buildAction(AiActionIds.aiProjectInDocker, "Build App in Docker") {
    val window = required(FleetDataKeys.window)
    val chat = required(AiDataKeys.AiChatTab)
    allowSupervisor()
    dynamic(BuildAppInDockerDynamic(window, chat, pluginScope, project, fromMessage))
  }
}

/**
 * Same availability gate as buildAppInDockerAction, but only a window is required; devcontainer
 * and dockerfile may be null and are passed on to DeployWindowPresenter as they are.
 */
fun openWorkspaceInDockerAction(
  pluginScope: PluginScope,
  project: AiProject,
  projectDir: FileAddress,
  devcontainer: FileAddress?,
  dockerfile: FileAddress?,
): Action? {
  if (!aiSmartModeInDockerAvailable()) return null
  return buildAction(AiActionIds.aiProjectOpen, "Open Workspace in Docker") {
    val window = required(FleetDataKeys.window)
    allowSupervisor()
    dynamic(DeployWindowPresenter(window, projectDir, pluginScope, devcontainer, dockerfile, project))
  }
}

suspend fun notifyError(message: String) {
  change {
    createErrorNotification(message)
  }
}

/**
 * True only when a DevContainerSupportEntity singleton exists.
 */
fun isDockerAvailable(): Boolean = DevContainerSupportEntity.singleOrNull() != null

suspend fun aiProjectDeploy(
  pluginScope: PluginScope,
  chat: AiChatEntity,
  data: AiAgentData.AiProjectData,
) {
  val projectDir = data.projectDir
  val fsService = Filesystem.lookup(projectDir.hostId)
  val devcontainer = DevContainerSupportEntity.singleOrNull()
  // Null whenever devcontainer support is missing, because the safe calls short-circuit.
  val service = devcontainer?.service?.invoke(projectDir)
  val window = lastFocusedWindow()
  val content = listOf(ChatMessageChunk.Text.Markdown("Deploying workspace to Docker".ellipsise()))
  val progressText = "Generating files".ellipsise()
  // The message is written even without devcontainer support, but it then carries an error meta
  // instead of progress.
  val message = createOrUpdateLastAgentMessage(chat, if (devcontainer == null) {
    ChatMessageMeta.Error("Docker support is not available", "")
  }
  else {
    ChatMessageMeta.InProgress(progressText, false)
  }, content, data)
  // If the filesystem, devcontainer support or service is missing, nothing is deployed and no
  // notification is raised; only the message above records the state.
  if (fsService != null && devcontainer != null && service != null) {
    // Recreate the project directory from scratch before deploying it
    catching {
      // The recursive delete's outcome is read with getOrNull and dropped, and the files are then
      // written fresh from data.project into projectDir.
      fsService.delete(projectDir.path, true).getOrNull()
      AiProjectGeneration.createOnFs(fsService, projectDir, data.project)
    }
      .onSuccess {
        // The runner is invoked inside withEntities for the window, filesystem provider and
        // devcontainer entity, and under a progress scope titled with the same text as the message
        // meta.
        withEntities(window, fsService.provider, devcontainer) {
          withProgress(progressText) {
            AiProjectDeployAgentRunner(data, fsService, service, pluginScope, devcontainer, message)(this@withEntities, this)
          }
        }
      }.onFailure {
        // Any exception during delete or generation ends here, and the agent is never started.
        notifyError("Failed to create workspace files")
      }
  }
}

internal suspend fun updateChunk(
  state: AiAgentState<ProjectDeployAgent.Deploy>,
  entity: ChatAgentMessageEntity,
  data: AiAgentData.AiProjectData,
  progress: SimpleProgressProvider,
) {
  // Suffixes are compared case-insensitively, so "proj/.devcontainer/devcontainer.json" and
  // "proj/Dockerfile" both match.
  val filesToShow = setOf("devcontainer.json", "dockerfile")
  val project = state.data.project
  // Starts as the message's current progress text, or "" when the meta is not InProgress, and is
  // handed to UpdateChunkInProgressAction as a mutable holder.
  val prevProgress = Ref.ObjectRef<String?>().apply { element = (entity.meta as? ChatMessageMeta.InProgress)?.progressText ?: "" }
  when (state) {
    is AiAgentState.InProgress<*> -> {
      change {
        // Keeps only paths the agent added: if data has main.kt and the agent's project has
        // main.kt and Dockerfile, only Dockerfile is new.
        val newFiles = state.data.project.content.filterKeys { path ->
          !data.project.content.containsKey(path)
        }
        // Existing snippets are matched by file-name suffix, so each snippet's fileName must be
        // non-null here.
        val snippets = entity.chunkedContent.orEmpty().filterIsInstance<ChatMessageChunk.CodeSnippet>()
        // Show new container config files that don't have a snippet in the message yet
        newFiles.filterKeys { path ->
          snippets.none { path.endsWith(it.fileName!!, true) } && filesToShow.any { path.endsWith(it, true) }
        }.forEach { (path, content) ->
          createSnippet(content, path.substringAfterLast("/"), entity)
        }
        // Only a DevContainerId.Id yields an id; any other kind reaches the action as "".
        val containerId = (state.data.containerId as? DevContainerId.Id)?.id
        shared {
          @Suppress("UNCHECKED_CAST")
          UpdateChunkInProgressAction(state as AiAgentState.InProgress<ProjectDeployAgent.Deploy>, prevProgress, entity, data, containerId ?: "")(this)
        }
      }
    }
    is AiAgentState.Error -> {
      change {
        shared {
          UpdateChunkErrorAction(entity, state)(this)
        }
      }
      // Error and completed are terminal states, so any remaining progress entries are cancelled
      // after the message is updated.
      cancelProgress(progress)
    }
    is AiAgentState.Completed -> {
      // The message that produced the project is looked up by data.fromMessage; the cast below
      // gives null when it is not a ChatMessageEntity.
      val messageWithProject: ChatComponentEntity? = entity.parentChat.messageByUid(data.fromMessage)
      change {
        shared {
          UpdateChunkCompletedAction(state, entity, project, data, messageWithProject as? ChatMessageEntity)(this)
          if (messageWithProject is ChatAgentMessageEntity) {
            // The source agent message gets a copy of data with the deployed project, so later
            // reads see the agent's edits.
            messageWithProject.data = data.copy(project = project)
          }
        }
      }
      cancelProgress(progress)
    }
  }
}

fun ChangeScope.createSnippet(fileContent: String, filename: String, entity: ChatAgentMessageEntity) {
  // An unknown extension gives a null language, so the snippet is created with a null language id.
  val language = languageByFileName(filename, null)
  val snippetEntity = shared {
    createSnippet(0, null, language?.languageId?.name, fileContent, true)
  }
  // The snippet is linked to its message and registered on the chat before the chunk that refers
  // to it by durable id is appended.
  snippetEntity.chatMessage = entity
  add(entity.parentChat, AiChatEntity.SnippetsAttr, snippetEntity)

  entity.addChunk(ChatMessageChunk.CodeSnippet(snippetEntity.getRequired(Durable.id),
                                               filename,
                                               completed = true))
}

private suspend fun cancelProgress(progress: SimpleProgressProvider) {
  // Skips everything when the progress entity no longer exists; a null progress list counts as
  // empty.
  if (progress.exists()) {
    coroutineScope {
      (progress.progresses ?: emptyList()).forEach {
        progress.cancelProgress(it.id)
      }
    }
  }
}

private suspend fun createOrUpdateLastAgentMessage(
  chat: AiChatEntity,
  meta: ChatMessageMeta,
  content: List<ChatMessageChunk.Text.Markdown>,
  data: AiAgentData.AiProjectData,
): ChatAgentMessageEntity {

  // reversed() followed by firstOrNull picks the match that comes last in messages() order, and
  // that message is reused instead of adding a new one.
  return chat.messages().reversed().asSequence().filterIsInstance<ChatAgentMessageEntity>().firstOrNull { it.data is AiAgentData.AiProjectData }
         ?.let { message ->
           change {
             shared {
               UpdateLastAgentMessage(message, meta, data, content)(this)
             }
           }
         } ?: change {
    // Reached only when no earlier message exists, so a new one is created from the same chat,
    // content, data and meta.
    shared {
      CreateLastAgentMessage(chat, content, data, meta)(this)
    }
  }
}
