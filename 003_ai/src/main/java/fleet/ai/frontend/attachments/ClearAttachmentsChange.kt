/*
 * Runs clear() inside an edit of the given editor, with the supplied ChangeScope as receiver so
 * the edit happens within the caller's change.
 */
package fleet.ai.frontend.attachments

import andel.editor.clear
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.frontend.editor.edit

internal class ClearAttachmentsChange(private val editorEntity: EditorEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    with(changeScope) {
      editorEntity.edit {
        clear()
      }
    }
  }
}
