/*
 * A chat payload entity that stores a list of commit ids and a repository root, and renders them
 * as text lines for the chat's raw content. It also carries optional message metadata through the
 * meta mixin, and its equality and hashing depend only on the entity id.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EID
import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

class ChatCommitWidgetEntity(eid: EID) : ChatPayloadComponentEntity(eid), ChatMetaComponentEntity {
  var oids by OidsAttr
  var repositoryRoot by RepositoryRootAttr
  override var meta: ChatMessageMeta? by ChatMetaComponentEntity.MetaAttr

  companion object : DurableEntityType<ChatCommitWidgetEntity>(
    ChatCommitWidgetEntity::class,
    ::ChatCommitWidgetEntity,
    ChatPayloadComponentEntity,
    ChatMetaComponentEntity,
    ChatComponentEntity,
  ) {
    /**
     * Both attributes are required, and the oids are serialized as a list of strings.
     */
    val OidsAttr = requiredValue("oids", ListSerializer(String.serializer()))
    val RepositoryRootAttr = requiredValue("repositoryRoot", FileAddress.serializer())
  }

  /**
   * The citation flag is ignored here. For example, oids ["a1","b2"] produce a "commits: a1, b2"
   * line between blank lines, and an empty list leaves "commits: " with nothing after it.
   */
  override fun rawContent(citationForFunResponses: Boolean): String {
    return buildString {
      appendLine()
      appendLine("worktree: ${InlineLinkInfo.encodeToMarkdown(repositoryRoot)}")
      appendLine("commits: ${oids.joinToString()}")
      appendLine()
    }
  }

  // Entities are equal when they are of the same class and share the entity id
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false
    other as ChatCommitWidgetEntity
    return eid == other.eid
  }

  /**
   * Hashing only the eid keeps this consistent with equals.
   */
  override fun hashCode(): Int = eid.hashCode()
}
