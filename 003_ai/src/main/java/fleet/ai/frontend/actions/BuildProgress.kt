/*
 * Each of the four lists holds the chunks for one build stage of an agent message. updateChunks
 * applies a mutation to the lists and then rewrites the message's chunked content from them. The
 * meta, data and finished properties read and write straight through to the message.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk

internal data class BuildProgress(
  val message: ChatAgentMessageEntity,
  val extractRequirements: MutableList<ChatMessageChunk>,
  val generateDockerFile: MutableList<ChatMessageChunk>,
  val buildDockerImage: MutableList<ChatMessageChunk>,
  val launchFleet: MutableList<ChatMessageChunk>
) {
  fun updateChunks(body: BuildProgress.() -> Unit) {
    body.invoke(this)
    // The concatenation keeps stage order, so each stage's chunks appear after all chunks of the
    // stages before it.
    message.chunkedContent = extractRequirements + generateDockerFile + buildDockerImage + launchFleet
  }

  var meta: ChatMessageMeta? by message::meta
  var data: AiAgentData by message::data
  var finished by message::finished
}
