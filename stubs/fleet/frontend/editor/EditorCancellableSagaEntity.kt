// Stand-in for the host's editor: a task that runs for an editor and that the user can stop from it (e.g. by Escape);
// deleting the entity ends the registration, not the task.
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity
import kotlinx.coroutines.Job

data class EditorCancellableSagaEntity(override val eid: EID) : Entity {
  val editor: EditorEntity by editorAttr
  val job: Job by jobAttr
  /** Whether moving the caret stops the task too. */
  val cancelOnCaretMove: Boolean by cancelOnCaretMoveAttr

  companion object : EntityType<EditorCancellableSagaEntity>(EditorCancellableSagaEntity::class, ::EditorCancellableSagaEntity) {
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
    val jobAttr = requiredTransient<Job>("job")
    val cancelOnCaretMoveAttr = requiredTransient<Boolean>("cancelOnCaretMove")
  }
}
