// Stand-in for the host UI toolkit's fork of compose: where content sits inside its container.
package androidx.compose.ui

class Alignment(val name: String) {
  class Vertical(val name: String)
  class Horizontal(val name: String)

  /** Where an element's content sits across it. */
  class CrossAlignment(val name: String) {
    companion object {
      val Center = CrossAlignment("Center")
    }
  }

  companion object {
    val TopEnd = Alignment("TopEnd")
    val Center = Alignment("Center")
    val CenterVertically = Vertical("CenterVertically")
    val Top = Vertical("Top")
    val Bottom = Vertical("Bottom")
    val Start = Horizontal("Start")
    val End = Horizontal("End")
    val CenterHorizontally = Horizontal("CenterHorizontally")
    val TopStart = Alignment("TopStart")
    val TopCenter = Alignment("TopCenter")
    val CenterStart = Alignment("CenterStart")
    val CenterEnd = Alignment("CenterEnd")
    val BottomCenter = Alignment("BottomCenter")
  }
}
