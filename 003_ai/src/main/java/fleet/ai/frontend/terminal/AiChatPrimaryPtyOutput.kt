/*
 * Links a chat entity to the PTY output that serves as its primary terminal, storing the output as
 * a serialized value.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.navigation.common.api.PtyOutput

internal data class AiChatPrimaryPtyOutput(override val eid: EID) : Entity {
  companion object : EntityType<AiChatPrimaryPtyOutput>(AiChatPrimaryPtyOutput::class, ::AiChatPrimaryPtyOutput) {
    /**
     * UNIQUE allows at most one such record per chat, and CASCADE_DELETE_BY removes this record
     * when its chat entity is deleted.
     */
    val ChatAttr = requiredRef<Entity>(
      "chat",
      RefFlags.UNIQUE,
      RefFlags.CASCADE_DELETE_BY
    )

    val PtyOutputAttr = requiredValue("ptyOutput", PtyOutput.serializer())
  }

  val ptyOutput: PtyOutput by PtyOutputAttr
}
