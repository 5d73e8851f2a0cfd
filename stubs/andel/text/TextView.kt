// Stand-in for the host editor's read view of a text (andel.text.TextView).
package andel.text

class TextView internal constructor(internal val string: String) {
  private val lineStarts: IntArray by lazy {
    (listOf(0) + string.indices.filter { string[it] == '\n' }.map { it + 1 }).toIntArray()
  }

  val charCount: Int get() = string.length

  /** The characters from [from] up to [to]. */
  fun string(from: Int, to: Int): String = string.substring(from, to)

  val lineCount: Int get() = lineStarts.size

  operator fun get(offset: Int): Char = string[offset]

  /** The line holding [offset]; the text's end belongs to the last line. */
  fun lineAt(offset: Int): LineNumber {
    val i = lineStarts.binarySearch(offset)
    return if (i >= 0) i else -i - 2
  }

  fun lineStartOffset(line: LineNumber): Int = lineStarts[line]
}
