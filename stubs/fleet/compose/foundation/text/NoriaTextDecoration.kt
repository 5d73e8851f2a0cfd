// Stand-in for the host UI toolkit's text: a line drawn along a text (under it, through it), and how.
package fleet.compose.foundation.text

data class NoriaTextDecoration(val style: Style, val position: Position) {
  /** A solid line under the text, in [color] (the text's own where null). */
  constructor(color: androidx.compose.ui.graphics.Color? = null) : this(Style.SOLID, Position.UNDER) {
    this.color = color
  }

  /** The colour of the line; the text's own where null. */
  var color: androidx.compose.ui.graphics.Color? = null
    private set

  enum class Style { SOLID, DASHED, DOTTED, WAVY }

  enum class Position { UNDER, THROUGH, OVER }
}
