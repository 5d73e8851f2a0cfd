// Stand-in for the host's frontend editor: an editor laid out in a window, and the document it shows.
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity

data class EditorLayoutEntity(override val eid: EID) : Entity {
  val editor: EditorEntity by editorAttr
  val document: DocumentEntity get() = editor.document

  companion object : EntityType<EditorLayoutEntity>(EditorLayoutEntity::class, ::EditorLayoutEntity) {
    val editorAttr = requiredRef<EditorEntity>("editor")
  }
}
