// Stand-in for the host editor's lines (andel.lines): one laid-out line, its index and the height it takes.
package andel.lines

data class Line(val lineIdx: Long, val totalHeight: LineBasedHeight)
