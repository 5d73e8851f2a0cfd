/*
 * Creates a commit-explanation widget in the chat from an ExplainCommits presentation, carrying
 * its commit ids, its meta and its repository root.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.MessagePresentation
import fleet.api.FileAddress
import fleet.kernel.SharedChangeScope
import kotlinx.serialization.json.Json

internal class AddMessagesExplainCommits(
  private val presentation: MessagePresentation,
  private val chat: AiChatEntity,
  private val message: AiChatMessage,
) : Function1<SharedChangeScope, ChatCommitWidgetEntity> {
  override fun invoke(changeScope: SharedChangeScope): ChatCommitWidgetEntity {
    val oids: List<String> = (presentation as MessagePresentation.ExplainCommits).oids
    val json: Json = Json.Default
    return changeScope.ChatCommitWidgetEntity(message = message, oids = oids,
        repositoryRoot = json.decodeFromString(FileAddress.serializer(), presentation.repositoryFileAddress), parentChat = chat,
        meta = presentation.meta)
  }
}
