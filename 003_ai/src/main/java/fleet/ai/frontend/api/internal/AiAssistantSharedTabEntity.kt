/*
 * Declares the store entity for a shared assistant tab through DurableEntityType, with a required
 * chat reference flagged CASCADE_DELETE_BY, so deleting that chat removes this entity as well.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.kernel.DurableEntityType

data class AiAssistantSharedTabEntity(override val eid: EID) : Entity {
  val chat: AiChatEntity by ChatAttr

  companion object : DurableEntityType<AiAssistantSharedTabEntity>(
    AiAssistantSharedTabEntity::class, ::AiAssistantSharedTabEntity
  ) {
    val ChatAttr: Required<AiChatEntity> = requiredRef("chat", RefFlags.CASCADE_DELETE_BY)
  }
}
