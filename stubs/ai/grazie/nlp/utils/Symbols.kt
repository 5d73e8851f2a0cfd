// Stand-in for the AI cloud client's text utilities: groups of symbols that text processing treats alike.
package ai.grazie.nlp.utils

object Symbols {
  /** The characters written as an apostrophe. */
  val apostrophes: List<Char> = listOf('\'', '\u2019', '\u2018', '`')
}
