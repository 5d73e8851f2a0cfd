// Stand-in for the host editor's line numbers (andel.text): an Int read as a line number.
package andel.text

val Int.line: LineNumber get() = this
