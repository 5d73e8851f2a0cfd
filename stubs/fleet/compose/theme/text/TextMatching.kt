// Stand-in for the host UI toolkit's theme: matching a typed query against texts (speed search).
package fleet.compose.theme.text

object TextMatching {
  /** Finds the ranges of a text that match a query. */
  fun interface Matcher {
    fun match(text: String): List<IntRange>
  }
}
