// Stand-in for the host UI toolkit's theme: matching a typed query against texts (speed search).
package fleet.compose.theme.text

object TextMatching {
  /** Whether a query's letters match only in their case. */
  enum class CaseSensitivity { None, FirstLetter, All }

  /** Matches a typed query against texts. */
  interface Matcher {
    /** Whether [text] matches the query. */
    fun matches(text: String): Boolean
  }
}
