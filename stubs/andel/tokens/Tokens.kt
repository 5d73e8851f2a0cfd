// Stand-in for the host editor's token store (andel.tokens.Tokens): the tokens of a whole text, in order, with no gap.
package andel.tokens

class Tokens<T>(internal val list: List<Token2<T>>) {
  private val starts: IntArray = IntArray(list.size + 1).also { s -> list.forEachIndexed { i, t -> s[i + 1] = s[i] + t.charCount } }

  val charCount: Int get() = starts[list.size]
  val tokenCount: Int get() = list.size

  internal fun start(index: Int): Int = starts[index]

  internal fun indexAtOffset(offset: Int): Int {
    // The last token whose start is at or before offset; an offset at the end falls in the last token.
    var lo = 0
    var hi = list.size - 1
    while (lo < hi) {
      val mid = (lo + hi + 1) / 2
      if (starts[mid] <= offset) lo = mid else hi = mid - 1
    }
    return lo
  }

  fun view(): TokensView<T> = object : TokensView<T> {
    override val charCount: Long get() = this@Tokens.charCount.toLong()
    override val tokenCount: Int get() = list.size
    override fun tokenIndexAtOffset(offset: Int): Int = indexAtOffset(offset)
    override fun tokenStart(index: Int): Int = starts[index]
    override fun tokenEnd(index: Int): Int = starts[index + 1]
    override fun tokenType(index: Int): T = list[index].type
  }

  fun mutable(): MutableTokensView<T> = MutableTokensView(this)
}
