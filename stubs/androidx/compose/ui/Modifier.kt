// Stand-in for the host UI toolkit's fork of compose: the chain of layout and behaviour options of an element.
package androidx.compose.ui

interface Modifier {
  /** The options in order, each a name and its value. */
  val elements: List<Pair<String, Any?>>

  infix fun then(other: Modifier): Modifier =
    if (other.elements.isEmpty()) this else Chain(elements + other.elements)

  fun then(name: String, value: Any?): Modifier = then(Chain(listOf(name to value)))

  class Chain(override val elements: List<Pair<String, Any?>>) : Modifier

  companion object : Modifier {
    override val elements: List<Pair<String, Any?>> get() = emptyList()
  }
}
