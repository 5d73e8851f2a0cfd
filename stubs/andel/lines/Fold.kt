// Stand-in for the host editor's folds: a folded range's description, whether it draws a widget, starts folded and takes focus.
package andel.lines

interface Fold {
  val hasWidget: Boolean
  val defaultFolded: Boolean
  val focusable: Boolean
}
