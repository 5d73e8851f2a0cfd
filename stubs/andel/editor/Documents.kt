// Stand-in for the host editor's functions on documents and texts (andel.editor).
package andel.editor

import andel.text.Text
import andel.text.TextRange

fun Text.substring(range: TextRange): String = asString().substring(range.start.toInt(), range.end.toInt())
