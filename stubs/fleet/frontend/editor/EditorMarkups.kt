// Stand-in for the host's editor: what an editor's layout shows between its lines (its interlines, by id and place).
// This host keeps each interline as its entity (place, height ...), so taking one out of the layout and putting it
// back, as is done to make the layout take a new height, changes nothing here.
package fleet.frontend.editor

import andel.intervals.Interval
import andel.intervals.Intervals
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.get
import fleet.frontend.editor.components.EditorInterlineEntity

class EditorMarkup(
  /** The interlines, each with the id of its entity and, as data, the entity. */
  val interlines: Intervals<Long, Any?>,
  /** The folded ranges, each with its fold as data. */
  val folds: Intervals<Long, andel.lines.Fold> = Intervals.fromIntervals(emptyList()),
  /** The inlays in the text, each with its inlay as data. */
  val inlays: Intervals<Long, Any?> = Intervals.fromIntervals(emptyList()),
)

/** The id of the interline in its editor's layout: its entity's id. */
val EditorInterlineEntity.interlineId: Long get() = eid.toLong()

val EditorLayoutEntity.editorMarkup: EditorMarkup
  get() = EditorMarkup(Intervals.fromIntervals(
    EditorInterlineEntity.all().filter { it.editor == editor }
      .map { Interval(it.interlineId, it.from, it.to, false, false, it as Any?) }),
    Intervals.fromIntervals(this[EditorLayoutEntity.foldsAttr].orEmpty()),
    Intervals.fromIntervals(this[EditorLayoutEntity.inlaysAttr].orEmpty()))

/** Takes the interline out of the layout (here it stays with its entity). */
fun EditorLayoutEntity.removeInterline(changeScope: ChangeScope, interlineId: Long, animate: Boolean) {}

/** Puts interlines into the layout (here they are kept with their entities already). */
fun EditorLayoutEntity.addInterlines(changeScope: ChangeScope, interlines: List<Interval<Long, *>>) {}
