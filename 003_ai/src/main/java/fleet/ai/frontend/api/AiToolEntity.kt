/*
 * Database entity holding one registered tool provider and its optional access requirement.
 * toolsProvider is a required transient attribute that holds the lambda and has no serializer.
 * requiredAccess may be absent and is stored with AccessType's serializer. The properties delegate
 * to these companion attributes.
 */
package fleet.ai.frontend.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatMessageEntity

data class AiToolEntity(override val eid: EID) : Entity {
  companion object : EntityType<AiToolEntity>(AiToolEntity::class, ::AiToolEntity) {
    val toolsProvider: Required<(AiAssistantTabEntity, ChatMessageEntity?) -> List<AiFunctionTool<*>>> =
      requiredTransient("toolsProvider")

    val requiredAccess: Optional<AccessType> = optionalValue("requiredAccess", AccessType.serializer())
  }

  val toolsProvider by Companion.toolsProvider

  val requiredAccess by Companion.requiredAccess
}
