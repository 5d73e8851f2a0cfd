// Stand-in for the host UI toolkit's fork of compose: where content sits inside its container.
package androidx.compose.ui

class Alignment(val name: String) {
  class Vertical(val name: String)

  companion object {
    val TopEnd = Alignment("TopEnd")
    val Center = Alignment("Center")
    val CenterVertically = Vertical("CenterVertically")
  }
}
