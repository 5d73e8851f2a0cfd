// Stand-in for the host editor's text functions (andel.text): the indent of a line.
package andel.text

/** The number of spaces and tabs that [line] starts with. */
fun indentOfLine(line: CharSequence): Long = line.takeWhile { it == ' ' || it == '\t' }.length.toLong()

fun indentOfLine(line: TextLine): Long = indentOfLine(line.asCharSequence())
