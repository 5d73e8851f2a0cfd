/*
 * Keeps the send-side state of one chat tab's input in the database: a hint, an optional button
 * label and colour functions, a suspend action taking a String, a sending flag and the saved
 * input. The companion declares the attributes, and the properties read them through delegation.
 * When the entity is retracted, its saved input is written back into the tab's input editor, with
 * the caret at the end.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.ui.graphics.Color
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.takeIfExists
import andel.editor.replaceAll
import andel.editor.setCaretAtOffset
import fleet.compose.theme.components.ButtonColors
import fleet.frontend.editor.mutateNoCommand
import elnovia.ElnoviaContext

data class AiChatSendEntity(override val eid: EID) : RetractableEntity {
  val chatTab: AiAssistantTabEntity by ChatTabAttr
  val inputHint: String by InputHintAttr
  val sendButton: String? by SendButtonAttr
  val sendColor: (ElnoviaContext.() -> ButtonColors)? by SendColorAttr
  val sendAction: suspend (String) -> Unit by SendActionAttr
  val inputBorderColor: (ElnoviaContext.() -> Pair<Color, Color>)? by InputBorderColorAttr
  var isSending: Boolean by IsSendingAttr
  var savedInput: String by SavedInputAttr

  override fun onRetract(): RetractableEntity.Callback {
    // Both values are read here, before retraction, so the callback never reads attributes of an
    // entity that no longer exists.
    val savedInput = savedInput
    val chatTab: AiAssistantTabEntity? = chatTab.takeIfExists()
    // Restore the unsent input into the chat tab's editor once this entity is gone
    return object : RetractableEntity.Callback {
      override fun ChangeScope.afterRetract() {
        // The tab may also be gone by then; in that case nothing is restored.
        chatTab?.takeIfExists()?.inputEditor?.mutateNoCommand(this) {
          document.replaceAll(savedInput)
          setCaretAtOffset(document.text.charCount)
        }
      }
    }
  }

  companion object : EntityType<AiChatSendEntity>(AiChatSendEntity::class, ::AiChatSendEntity) {
    /**
     * UNIQUE allows at most one send entity per tab, and CASCADE_DELETE_BY retracts this entity
     * when its tab is deleted.
     */
    val ChatTabAttr = requiredRef<AiAssistantTabEntity>("chatTab", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    val InputHintAttr = requiredTransient<String>("inputHint")
    val SendButtonAttr = optionalTransient<String>("sendButton")
    val SendColorAttr = optionalTransient<ElnoviaContext.() -> ButtonColors>("sendColor")
    val InputBorderColorAttr = optionalTransient<ElnoviaContext.() -> Pair<Color, Color>>("inputBorderColor")
    val SendActionAttr = requiredTransient<suspend (String) -> Unit>("sendAction")

    val IsSendingAttr = requiredTransient<Boolean>("isSending")
    val SavedInputAttr = requiredTransient<String>("savedInput")
  }
}
