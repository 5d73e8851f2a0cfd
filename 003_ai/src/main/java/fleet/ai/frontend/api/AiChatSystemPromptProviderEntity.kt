/*
 * Declares an entity type whose instances each hold one suspending function that yields a system
 * prompt string, stored under a required transient attribute.
 */
package fleet.ai.frontend.api

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class AiChatSystemPromptProviderEntity(override val eid: EID) : Entity {

  companion object : EntityType<AiChatSystemPromptProviderEntity>(AiChatSystemPromptProviderEntity::class, ::AiChatSystemPromptProviderEntity) {
    val PromptAttr: Attributes<AiChatSystemPromptProviderEntity>.Required<suspend () -> String> = requiredTransient("prompt")
  }

  /**
   * Returns the stored function itself; callers must invoke it to get the prompt text.
   */
  val prompt: suspend () -> String by PromptAttr
}
