// Stand-in for the host's frontend editor: an editor shown in some window, kept while it is shown.
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity

data class VisibleEditorEntity(override val eid: EID) : Entity {
  val editor: EditorEntity by editorAttr

  companion object : EntityType<VisibleEditorEntity>(VisibleEditorEntity::class, ::VisibleEditorEntity) {
    /** Deleting the editor ends its being shown. */
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }
}
