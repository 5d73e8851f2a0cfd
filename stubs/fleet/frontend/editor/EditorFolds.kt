// Stand-in for the host's editor: folding ranges of an editor's layout and unfolding them, in the change that runs.
package fleet.frontend.editor

import andel.intervals.Interval
import andel.lines.Fold
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.get

/** Adds the folds of [fold] and takes away those of [unfold] (by id). */
fun EditorLayoutEntity.toggleFolds(fold: List<Interval<Long, Fold>>, unfold: List<Interval<Long, Fold>>) {
  val unfolded = unfold.map { it.id }.toSet()
  val folds = this[EditorLayoutEntity.foldsAttr].orEmpty().filter { it.id !in unfolded } + fold
  DB.current.changeScope().setValue(eid, EditorLayoutEntity.foldsAttr, folds)
}
