// Stand-in for the TextMate engine's text to match (org.jetbrains.plugins.textmate.regex): the UTF-8 bytes of a string, as the regex engine reads them.
package org.jetbrains.plugins.textmate.regex

class TextMateString(val bytes: ByteArray) {
  companion object {
    fun fromString(string: String): TextMateString = TextMateString(string.toByteArray(Charsets.UTF_8))
  }
}
