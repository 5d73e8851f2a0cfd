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
  /** When the user last acted in the editor (first), and by what action (second); null before any action. */
  val userActionTimestamp: Pair<Long, Any?>? by userActionTimestampAttr
  /** The laid-out lines of the layout's document. */
  val linesCache: andel.editor.LinesCache? get() = andel.editor.LinesCache(DbMutableDocument(document))

  companion object : EntityType<EditorLayoutEntity>(EditorLayoutEntity::class, ::EditorLayoutEntity) {
    val editorAttr = requiredRef<EditorEntity>("editor")
    /** The entity that holds the editor's focus (a prompt, a review bar ...), and where it stands. */
    val modalEntityAttr = optionalTransient<Pair<Entity, EditorModalityPlace>>("modalEntity")
    /** The range the editor was last scrolled to. */
    val scrollTargetAttr = optionalTransient<andel.text.TextRange>("scrollTarget")
    /** The inlays shown in the editor's text. */
    val inlaysAttr = optionalTransient<List<andel.intervals.Interval<Long, Any?>>>("inlays")
    /** The folded ranges of the editor, each with its fold as data. */
    val foldsAttr = optionalTransient<List<andel.intervals.Interval<Long, andel.lines.Fold>>>("folds")

    val userActionTimestampAttr = optionalTransient<Pair<Long, Any?>>("userActionTimestamp")
    /** The entity that holds the layout (the pane its editor is shown in). */
    val container = requiredRef<Entity>("container")

    /** Ids for the intervals that editors show, unique in the process. */
    val nextId: fleet.multiplatform.shims.AtomicRef<Long> = fleet.multiplatform.shims.AtomicRef(0L)
  }
}
