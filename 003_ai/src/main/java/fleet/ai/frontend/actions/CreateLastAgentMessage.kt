/*
 * Creates a new agent message entity in a shared change scope from the chat, markdown chunks,
 * project data and meta, and returns it.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.kernel.SharedChangeScope

@Suppress("FunctionName")
internal class CreateLastAgentMessage(
  private val chat: AiChatEntity,
  private val content: List<ChatMessageChunk.Text.Markdown>,
  private val data: AiAgentData.AiProjectData,
  private val meta: ChatMessageMeta,
) : (SharedChangeScope) -> ChatAgentMessageEntity {
  override fun invoke(shared: SharedChangeScope): ChatAgentMessageEntity {
    // Both boolean arguments are passed as false for every message this creates.
    return shared.ChatAgentMessageEntity(
      chat,
      content,
      data,
      false,
      false,
      meta
    )
  }
}
