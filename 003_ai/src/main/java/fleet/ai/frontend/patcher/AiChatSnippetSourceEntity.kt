/*
 * Declares a durable entity, a subtype of AiPatchSourceEntity, whose producer is a required,
 * unique reference to a single AiChatSnippetEntity.
 */
package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.kernel.DurableEntityType

data class AiChatSnippetSourceEntity(override val eid: Int) : AiPatchSourceEntity(eid), RetractableEntity {
  companion object : DurableEntityType<AiChatSnippetSourceEntity>(AiChatSnippetSourceEntity::class, 18, ::AiChatSnippetSourceEntity, AiPatchSourceEntity) {
    /**
     * The flags make the reference unique and cascade-delete-by, which ties this source entity to
     * that one snippet.
     */
    val ProducerAttr = requiredRef<AiChatSnippetEntity>("producer", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }

  override val producer: AiChatSnippetEntity by ProducerAttr
}
