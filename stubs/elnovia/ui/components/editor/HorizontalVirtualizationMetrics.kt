// Stand-in for the host UI toolkit's editor component: what part of a line is laid out horizontally (scroll, width, char width, in pixels).
package elnovia.ui.components.editor

data class HorizontalVirtualizationMetrics(
  val horizontalScroll: Float,
  val editorWidth: Int,
  val approximatedCharWidth: Float,
)
