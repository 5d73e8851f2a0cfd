/*
 * Defines a durable chat record that keeps a name, a Long date, a source, an optional type and
 * context, and a set of snippets, with identity taken from a durable UID. It also implements
 * PtyOutputSubscriberEntity, so the chat can stand in for a PTY output subscriber.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.run.api.output.PtyOutputSubscriberEntity
import fleet.kernel.Durable
import fleet.kernel.DurableEntityType
import fleet.navigation.frontend.api.AiChatSource
import fleet.navigation.frontend.api.AiChatType
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

data class AiChatEntity(
  override val eid: Int,
) : PtyOutputSubscriberEntity, Entity {

  companion object : DurableEntityType<AiChatEntity>(
    AiChatEntity::class,
    4,
    ::AiChatEntity
  ) {
    val NameAttr = requiredValue("name", AiChatNameSerializer())
    val DateAttr = requiredValue("date", Long.serializer())
    val SourceAttr = requiredValue("source", AiChatSource.serializer())
    val TypeAttr = optionalValue("type", AiChatType.serializer())
    /**
     * CASCADE_DELETE means deleting the chat also deletes its snippets and, on the next line, its
     * context entity.
     */
    val SnippetsAttr = manyRef<AiChatSnippetEntity>("snippets", RefFlags.CASCADE_DELETE)
    val ContextAttr = optionalRef<AiChatContextEntity>("/context", RefFlags.CASCADE_DELETE)
  }

  var uid: UID by Durable.Id

  var name: AiChatName by NameAttr

  var date: Long by DateAttr

  var source: AiChatSource by SourceAttr

  /**
   * Unlike name, date and source, both type and context may be null.
   */
  var type: AiChatType? by TypeAttr

  var context: AiChatContextEntity? by ContextAttr

  val snippets: Set<AiChatSnippetEntity> by SnippetsAttr
}
