/*
 * Links one chat tab to one chat component message and holds a transient copy of a string. When
 * the entity is retracted, a callback writes that string back into the tab's input editor, records
 * no command, and moves the caret to the end.
 */
package fleet.ai.frontend.api.internal

import andel.editor.replaceAll
import andel.editor.setCaretAtOffset
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.editor.mutateNoCommand

data class AiChatEditMessageEntity(override val eid: Int) : RetractableEntity {

  companion object : EntityType<AiChatEditMessageEntity>(AiChatEditMessageEntity::class, ::AiChatEditMessageEntity) {
    /**
     * CASCADE_DELETE_BY removes this entity when its tab or message is deleted, and UNIQUE allows
     * one such entity per target.
     */
    val ChatTabAttr = requiredRef<AiAssistantTabEntity>("chatTab", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    val MessageAttr = requiredRef<ChatComponentEntity>("message", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    val SavedInputAttr = requiredTransient<String>("savedInput")
  }

  val chatTab: AiAssistantTabEntity by ChatTabAttr

  val message: ChatComponentEntity by MessageAttr

  val savedInput: String by SavedInputAttr

  // Once this entity is retracted, the saved input is written back into the chat tab's input editor.
  override fun onRetract(): RetractableEntity.Callback {
    val oldInput = savedInput
    // Both values are read now because afterRetract runs once this entity is gone. The tab is
    // checked again there, since the same change may have retracted it.
    val chatTabInit = chatTab.takeIfExists()
    return object : RetractableEntity.Callback {
      override fun ChangeScope.afterRetract() {
        chatTabInit?.takeIfExists()?.inputEditor?.mutateNoCommand(this) {
          document.replaceAll(oldInput)
          // For a saved input of "hello", the caret lands at offset 5.
          setCaretAtOffset(document.text.charCount)
        }
      }
    }
  }
}
