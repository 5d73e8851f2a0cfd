/*
 * Overwrites an existing agent message in place within a shared change scope. It replaces the
 * meta, a trimmed copy of the project data and the markdown chunks, then returns the same entity
 * rather than a new one.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.kernel.SharedChangeScope

@Suppress("FunctionName")
internal class UpdateLastAgentMessage(
  private val message: ChatAgentMessageEntity,
  private val meta: ChatMessageMeta,
  private val data: AiAgentData.AiProjectData,
  private val content: List<ChatMessageChunk.Text.Markdown>,
) : (SharedChangeScope) -> ChatAgentMessageEntity {
  override fun invoke(shared: SharedChangeScope): ChatAgentMessageEntity {
    // These assignments change the given entity directly, so invoke has to run inside a shared
    // change.
    message.meta = meta
    // keeps the first, second and fifth fields, clears the third, fourth and sixth
    message.data = data.copy(data.component1(), data.component2(), null, null, data.component5(), null)
    message.chunkedContent = content
    // finished is reset to false on every update, even if it was true before.
    message.finished = false
    return message
  }
}
