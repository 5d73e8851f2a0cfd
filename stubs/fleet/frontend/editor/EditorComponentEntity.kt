// Stand-in for the host's editor: an entity that belongs to an editor and acts in it as a component of kind [C].
package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.get
import fleet.common.document.EditorEntity

interface EditorComponentEntity<C> : Entity {
  val editor: EditorEntity get() = this[editorAttr]

  fun asComponent(changeScope: ChangeScope): C

  companion object : Mixin<EditorComponentEntity<*>>(EditorComponentEntity::class) {
    /** Deleting the editor deletes its components. */
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
  }
}
