// Stand-in for the host's editor: registering the running task as one the user can stop from an editor (e.g. by
// Escape); this host has no such key, so the registration only records it.
package fleet.frontend.editor

import fleet.common.document.EditorEntity
import fleet.kernel.change
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext

/** Registers the calling coroutine's job as stoppable from [editor]; delete the entity returned when that no longer holds. */
suspend fun registerAsEditorCancellableSaga(editor: EditorEntity, cancelOnCaretMove: Boolean): EditorCancellableSagaEntity {
  val job = currentCoroutineContext()[Job] ?: Job()
  return change {
    new(EditorCancellableSagaEntity) {
      it[EditorCancellableSagaEntity.editorAttr] = editor
      it[EditorCancellableSagaEntity.jobAttr] = job
      it[EditorCancellableSagaEntity.cancelOnCaretMoveAttr] = cancelOnCaretMove
    }
  }
}

