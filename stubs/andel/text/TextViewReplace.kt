// Stand-in for the host editor's text: the edit that replaces the characters from..to of a text by another text.
package andel.text

import andel.operation.Operation

fun TextView.replaceOperation(from: Int, to: Int, replacement: String): Operation =
  Operation.replaceAt(from, string.substring(from, to), replacement, charCount)
