// Stand-in for the host's language-parsing kit (fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder): what a parser walks the lexemes with and marks nodes on.
package fleet.com.jetbrains.lang.parsing.builder

import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

/**
 * Whitespace and comments are skipped: a node starts at the next other lexeme and ends after the last
 * one before it is done. The outermost node, the root, spans all lexemes from [startLexeme] to [endLexeme].
 */
class MarkerPsiBuilder(
  val text: CharSequence,
  val tokens: ITokenSequence,
  val whitespaces: TokenSet,
  val comments: TokenSet,
  val startLexeme: Int,
  val endLexeme: Int,
) {
  private class Done(val start: Int, val end: Int, val type: IElementType, val errorMessage: String?, val order: Int, val created: Int)

  private var current = startLexeme
  private var created = 0
  private val done = ArrayList<Done>()

  init {
    skipWhitespace()
  }

  inner class Marker internal constructor(internal val start: Int, internal val id: Int) {
    fun done(type: IElementType) = finish(type, null)

    fun error(message: String) = finish(TokenType.ERROR_ELEMENT, message)

    fun drop() {}

    /** A new marker that starts where this one does and holds it once both are done. */
    fun precede(): Marker = Marker(start, id)

    /** Goes back to where this marker started, dropping what was marked since. */
    fun rollbackTo() {
      current = start
      done.removeAll { it.created >= id }
    }

    private fun finish(type: IElementType, errorMessage: String?) {
      var end = current
      while (end > start && isSkipped(tokens.lexType(end - 1))) end--
      done.add(Done(start, end, type, errorMessage, done.size, id))
    }
  }

  fun mark(): Marker = Marker(current, created++)

  fun eof(): Boolean = current >= endLexeme

  fun getTokenType(): IElementType? = if (eof()) null else tokens.lexType(current)

  fun getTokenText(): String? = if (eof()) null else text.subSequence(tokens.lexStart(current), tokens.lexStart(current + 1)).toString()

  fun getCurrentOffset(): Int = tokens.lexStart(current)

  fun advanceLexer() {
    if (!eof()) current++
    skipWhitespace()
  }

  /** Marks an empty error node here. */
  fun error(message: String) = mark().error(message)

  private fun isSkipped(type: IElementType) = whitespaces.contains(type) || comments.contains(type)

  private fun skipWhitespace() {
    while (!eof() && isSkipped(tokens.lexType(current))) current++
  }

  /** The marked nodes as a tree; fails where the parser marked no node. */
  val root: ASTMarkers
    get() {
      // Outer nodes first: by start, then the longer, then the one done later.
      val sorted = done.sortedWith(compareBy<Done>({ it.start }, { -it.end }, { -it.order }))
      require(sorted.isNotEmpty()) { "the parser marked no node" }
      val ranges = sorted.mapIndexed { i, d -> if (i == 0) startLexeme to endLexeme else d.start to d.end }
      val children = List(sorted.size) { ArrayList<Int>() }
      val stack = ArrayDeque<Int>()
      for (i in sorted.indices) {
        while (stack.isNotEmpty() && !(ranges[stack.last()].first <= ranges[i].first && ranges[i].second <= ranges[stack.last()].second)) stack.removeLast()
        stack.lastOrNull()?.let { children[it].add(i) }
        stack.addLast(i)
      }
      return ASTMarkers(sorted.mapIndexed { i, d -> ASTMarkers.Node(ranges[i].first, ranges[i].second, d.type, d.errorMessage, children[i]) })
    }
}
