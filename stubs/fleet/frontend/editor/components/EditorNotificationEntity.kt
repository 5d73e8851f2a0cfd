// Stand-in for the host's editor: a short note shown over an editor at an offset of its text, e.g. "No response from AI".
package fleet.frontend.editor.components

import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity

data class EditorNotificationEntity(override val eid: EID) : Entity {
  val editor: EditorEntity by editorAttr
  /** Where in the text it is shown; null shows it at the editor's primary caret. */
  val offset: Long? by offsetAttr
  /** How far from that place the note is moved. */
  val popupOffset: DpOffset? by popupOffsetAttr
  val text: String by textAttr

  companion object : EntityType<EditorNotificationEntity>(EditorNotificationEntity::class, ::EditorNotificationEntity) {
    /** Deleting the editor deletes its notes. */
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
    val offsetAttr = optionalTransient<Long>("offset")
    val popupOffsetAttr = optionalTransient<DpOffset>("popupOffset")
    val textAttr = requiredTransient<String>("text")
  }
}
