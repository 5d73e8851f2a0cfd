// Stand-in for the host's document model: an editor of a document.
package fleet.common.document

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.get

data class EditorEntity(override val eid: EID) : Entity {
  val document: DocumentEntity by documentAttr

  /** Whether the editor has the keyboard focus. */
  val focused: Boolean get() = this[focusedAttr] ?: false

  /** Whether the editor is shown to the user. */
  val visible: Boolean get() = this[visibleAttr] ?: false

  /** The user whose editor this is, where one is set. */
  val user: fleet.common.user.UserEntity? get() = this[userAttr]

  /** Gives the editor the keyboard focus. */
  context(scope: com.jetbrains.rhizomedb.ChangeScope)
  fun focus() = scope.setValue(eid, focusedAttr, true)

  /** Undoes or redoes the editor's last edit (the stand-in keeps no undo log, so there is none to undo). */
  fun performUndo() = Unit

  fun performRedo() = Unit

  /** Records the document's text in the local history (the stand-in keeps no local history). */
  suspend fun saveHistory() = Unit

  companion object : EntityType<EditorEntity>(EditorEntity::class, ::EditorEntity) {
    val documentAttr = requiredRef<DocumentEntity>("document")
    val focusedAttr = optionalValue("focused", Boolean.serializer())
    /** Whether the editor is shown to the user. */
    val visibleAttr = optionalValue("visible", Boolean.serializer())
    /** The user whose editor this is. */
    val userAttr = optionalRef<fleet.common.user.UserEntity>("user")
  }
}
