// Stand-in for the host's editor: where the carets of an editor stand, kept by the store.
package fleet.frontend.editor

import andel.editor.Caret
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity

data class EditorCaretsEntity(override val eid: EID) : Entity {
  companion object : EntityType<EditorCaretsEntity>(EditorCaretsEntity::class, ::EditorCaretsEntity) {
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val caretsAttr = requiredTransient<List<Caret>>("carets")
  }
}
