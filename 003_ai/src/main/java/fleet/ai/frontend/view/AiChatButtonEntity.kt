/*
 * Defines a rhizomedb entity mixin for a chat button. It holds a required reference to an AI
 * assistant tab and a required busy flag. Both getters read the companion's attributes through
 * getRequired, so each entity is expected to carry both values.
 */
package fleet.ai.frontend.view

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getRequired

import fleet.ai.frontend.api.internal.AiAssistantTabEntity

import kotlinx.serialization.builtins.serializer

interface AiChatButtonEntity : Entity {
  val tool: AiAssistantTabEntity
    get() = getRequired(ToolAttr)

  val isBusy: Boolean
    get() = getRequired(IsBusyAttr)

  companion object : Mixin<AiChatButtonEntity>(AiChatButtonEntity::class) {
    val ToolAttr = requiredRef<AiAssistantTabEntity>("tool", RefFlags.CASCADE_DELETE_BY)
    val IsBusyAttr = requiredValue("isBusy", Boolean.serializer())
  }
}
