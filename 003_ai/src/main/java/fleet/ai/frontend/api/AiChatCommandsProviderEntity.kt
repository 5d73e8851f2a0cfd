/*
 * Database entity holding a lambda that produces chat commands; the lambda is stored in a required
 * transient attribute named "commands" and read through the commands delegate.
 */
package fleet.ai.frontend.api

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class AiChatCommandsProviderEntity(override val eid: EID) : Entity {
  val commands: () -> List<AiChatCommand> by commandAttr

  companion object : EntityType<AiChatCommandsProviderEntity>(
    AiChatCommandsProviderEntity::class,
    ::AiChatCommandsProviderEntity) {
    val commandAttr: Attributes<AiChatCommandsProviderEntity>.Required<() -> List<AiChatCommand>> = requiredTransient("commands")
  }
}
