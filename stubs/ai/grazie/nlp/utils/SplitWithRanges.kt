// Stand-in for the AI cloud client's text utilities: splitting characters into the pieces between delimiters, each with
// its range (inclusive offsets) in the input.
package ai.grazie.nlp.utils

fun Sequence<Char>.splitWithRanges(vararg delimiters: Char): Sequence<Pair<IntRange, String>> = splitWithRanges { it in delimiters }

fun Sequence<Char>.splitWithRanges(separator: Regex): Sequence<Pair<IntRange, String>> = splitWithRanges { separator.matches(it.toString()) }

private fun Sequence<Char>.splitWithRanges(isDelimiter: (Char) -> Boolean): Sequence<Pair<IntRange, String>> = sequence {
  val piece = StringBuilder()
  var start = 0
  var index = 0
  for (c in this@splitWithRanges) {
    if (isDelimiter(c)) {
      yield(start until index to piece.toString())
      piece.clear()
      start = index + 1
    }
    else {
      piece.append(c)
    }
    index++
  }
  yield(start until index to piece.toString())
}
