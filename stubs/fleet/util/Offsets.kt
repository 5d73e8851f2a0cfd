// Stand-in for the host's utilities: a column counted in UTF-8 bytes of a line, as a column in its characters.
package fleet.util

fun offset8to16(text: CharSequence, offset8: Int): Int {
  var bytes = 0
  var index = 0
  while (index < text.length && bytes < offset8) {
    val code = Character.codePointAt(text, index)
    bytes += when {
      code < 0x80 -> 1
      code < 0x800 -> 2
      code < 0x10000 -> 3
      else -> 4
    }
    index += Character.charCount(code)
  }
  return index
}
