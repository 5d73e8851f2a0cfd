/*
 * Creates, inside a shared change, a chat message for a four-step project build and the
 * BuildProgress that tracks it. The message starts visible, unfinished and with no chunks. Each
 * step gets its own mutable chunk list seeded with a heading, and the four lists and the message
 * are bundled into BuildProgress before a first chunk update is applied.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.api.FileAddress
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class MessagesWithStepsBuilder(
  private val projectDir: FileAddress,
  private val chat: AiChatEntity,
  private val projectLink: String,
) : (SharedChangeScope) -> BuildProgress {
  override fun invoke(shared: SharedChangeScope): BuildProgress {
    val data = AiAgentData.DependenciesData(projectDir)
    // A new random UID on each invocation means each call creates a separate message entity.
    val stateUid = UID.random()
    val agentMessage = shared.ChatAgentMessageEntity(
      parentChat = chat,
      messageChunked = emptyList(),
      data = data,
      hidden = false,
      finished = false,
      meta = ChatMessageMeta.InProgress("Listing workspace directory"),
      uid = stateUid,
    )

    // Only the first step's heading is bold and has the project link under it; steps two to four
    // start as plain text.
    val readingFilesStepChunk = mutableListOf<ChatMessageChunk>(ChatMessageChunk.Text.Markdown("""**1. Reading workspace files**
$projectLink"""))

    val generateDockerFileStepChunk = mutableListOf<ChatMessageChunk>(ChatMessageChunk.Text.Markdown("""2. Generating Dockerfile"""))

    val buildDockerImageStepChunk = mutableListOf<ChatMessageChunk>(ChatMessageChunk.Text.Markdown("""3. Building Docker image"""))

    val launchFleetStepChunk = mutableListOf<ChatMessageChunk>(ChatMessageChunk.Text.Markdown("""4. Launching Fleet"""))

    val buildProgress = BuildProgress(
      message = agentMessage,
      extractRequirements = readingFilesStepChunk,
      generateDockerFile = generateDockerFileStepChunk,
      buildDockerImage = buildDockerImageStepChunk,
      launchFleet = launchFleetStepChunk
    )
    // The update function passed here leaves every chunk list unchanged.
    buildProgress.updateChunks(MessagesWithStepsChunksUpdate)
    return buildProgress
  }
}
