// Stand-in for the host's editor: a popup shown in an editor at an anchor of its document; closing it deletes it.
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.get
import fleet.common.document.LocalAnchor

interface EditorPopupEntity : Entity {
  val anchor: LocalAnchor get() = this[anchorAttr]

  fun close() = close(DB.current.changeScope())

  fun close(changeScope: ChangeScope) {
    with(changeScope) { this@EditorPopupEntity.delete() }
  }

  companion object : Mixin<EditorPopupEntity>(EditorPopupEntity::class) {
    val anchorAttr = requiredTransient<LocalAnchor>("anchor")
  }
}
