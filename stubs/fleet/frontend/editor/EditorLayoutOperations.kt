// Stand-in for the host's editor: what is done to an editor as laid out (the entity that holds its focus, where it is
// scrolled to, the inlays in its text); the stand-in keeps each on the layout entity and draws none.
package fleet.frontend.editor

import andel.editor.EditorScrollKind
import andel.intervals.Interval
import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.get
import fleet.common.document.EditorEntity

/** The editor's layout, where it is laid out in a window. */
val EditorEntity.layout: EditorLayoutEntity? get() = EditorLayoutEntity.editorAttr.entities(this).firstOrNull()

fun EditorLayoutEntity.registerModalEntity(changeScope: ChangeScope, entity: Entity, modalityPlace: EditorModalityPlace) {
  changeScope.setValue(eid, EditorLayoutEntity.modalEntityAttr, entity to modalityPlace)
}

fun EditorLayoutEntity.registerModalEntity(entity: Entity, modalityPlace: EditorModalityPlace) =
  registerModalEntity(DB.current.changeScope(), entity, modalityPlace)

fun scrollTo(
  changeScope: ChangeScope,
  editorLayout: EditorLayoutEntity,
  targetStartOffset: Long,
  targetEndOffset: Long,
  leftAnchor: EditorScrollKind,
  rightAnchor: EditorScrollKind,
  scrollWithAnimation: Boolean = false,
) {
  changeScope.setValue(editorLayout.eid, EditorLayoutEntity.scrollTargetAttr, TextRange(targetStartOffset, targetEndOffset))
}

fun EditorLayoutEntity.scrollTo(targetStartOffset: Long, targetEndOffset: Long, leftAnchor: EditorScrollKind, rightAnchor: EditorScrollKind, scrollWithAnimation: Boolean) =
  scrollTo(DB.current.changeScope(), this, targetStartOffset, targetEndOffset, leftAnchor, rightAnchor, scrollWithAnimation)

fun EditorLayoutEntity.addInlays(changeScope: ChangeScope, inlays: List<Interval<Long, *>>) {
  changeScope.setValue(eid, EditorLayoutEntity.inlaysAttr, this[EditorLayoutEntity.inlaysAttr].orEmpty() + inlays)
}

fun EditorLayoutEntity.removeInlays(changeScope: ChangeScope, ids: List<Long>) {
  changeScope.setValue(eid, EditorLayoutEntity.inlaysAttr, this[EditorLayoutEntity.inlaysAttr].orEmpty().filter { it.id !in ids })
}
