// Stand-in for the host UI toolkit's components: whether a text field takes one line or several.
package elnovia.ui.components

sealed class TextInputMode {
  data object SingleLine : TextInputMode()

  data class MultiLine(val minLines: Int, val maxLines: Int) : TextInputMode() {
    /** At least [minLines] lines, growing with its text. */
    constructor(minLines: Int) : this(minLines, Int.MAX_VALUE)
  }
}
