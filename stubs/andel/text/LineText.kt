// Stand-in for the characters of one line of the host editor's text (andel.text), indexed by the editor's long offsets too.
package andel.text

class LineText(private val chars: CharSequence) : CharSequence by chars {
  operator fun get(index: Long): Char = chars[index.toInt()]

  fun subSequence(startIndex: Long): CharSequence = chars.subSequence(startIndex.toInt(), chars.length)

  fun subSequence(startIndex: Int, endIndex: Long): CharSequence = chars.subSequence(startIndex, endIndex.toInt())

  override fun toString(): String = chars.toString()
}
