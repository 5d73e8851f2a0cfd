/*
 * Base mixin for chat components: each one references its parent chat and holds a time, a hidden
 * flag and an optional finished flag. Subclasses override the open defaults below.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

abstract class ChatComponentEntity(override val eid: EID) : Entity {
  var parentChat by ParentChatAttr
  var time by TimeAttr
  var hidden by HiddenAttr
  var finished by FinishedAttr

  /**
   * By default a component is not a user message, cannot be regenerated and has empty raw content.
   */
  open fun isUserMsg(): Boolean = false
  open fun canRegenerate(): Boolean = false
  open fun rawContent(citationForFunResponses: Boolean): String = ""

  companion object : Mixin<ChatComponentEntity>(ChatComponentEntity::class, 2) {
    /**
     * With CASCADE_DELETE_BY, the component is deleted when its parent chat is deleted.
     */
    val ParentChatAttr = requiredRef<AiChatEntity>("parentChat", RefFlags.CASCADE_DELETE_BY)
    val TimeAttr = requiredValue("time", Long.serializer())
    val HiddenAttr = requiredValue("hidden", Boolean.serializer())
    /**
     * The attribute is stored under the name "finished2", and reads can return null.
     */
    val FinishedAttr = optionalValue("finished2", Boolean.serializer())
  }
}
