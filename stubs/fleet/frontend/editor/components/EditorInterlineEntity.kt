// Stand-in for the host's editor: an interline of an editor, held by an entity (its types take this in): where it
// stands in the document ([from] = [to], moved by edits on the side of [sticky]) and how it is shown.
package fleet.frontend.editor.components

import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.operation.Sticky
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.get
import fleet.common.document.EditorEntity

interface EditorInterlineEntity : Entity, RetractableEntity {
  val editor: EditorEntity get() = this[editorAttr]
  val from: Long get() = this[offsetAttr]
  val to: Long get() = this[offsetAttr]
  val sticky: Sticky get() = this[stickyAttr]
  val binding: Interline.Binding get() = this[bindingAttr]
  val placement: Interline.Placement get() = this[placementAttr]
  val lineBasedHeight: LineBasedHeight? get() = this[lineBasedHeightAttr]

  /** Nothing more is done when the interline is deleted; its types may add to it. */
  override fun onRetract(): RetractableEntity.Callback = RetractableEntity.Callback { }

  companion object : Mixin<EditorInterlineEntity>(EditorInterlineEntity::class) {
    /** Deleting the editor deletes its interlines. */
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
    val offsetAttr = requiredTransient<Long>("offset")
    val stickyAttr = requiredTransient<Sticky>("sticky")
    val bindingAttr = requiredTransient<Interline.Binding>("binding")
    val placementAttr = requiredTransient<Interline.Placement>("placement")
    val lineBasedHeightAttr = optionalTransient<LineBasedHeight>("lineBasedHeight")
    /** How it behaves: static, follows the caret, scrolls with the editor, can be folded, focused ... */
    val flagsAttr = requiredTransient<Set<String>>("flags")
  }
}
