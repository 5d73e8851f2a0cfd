// Stand-in for the host UI toolkit's text: a line drawn along a text (under it, through it), and how.
package fleet.compose.foundation.text

data class NoriaTextDecoration(val style: Style, val position: Position) {
  enum class Style { SOLID, DASHED, DOTTED, WAVY }

  enum class Position { UNDER, THROUGH, OVER }
}
