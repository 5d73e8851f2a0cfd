// Stand-in for the host editor (andel.editor): the text range an interval covers.
package andel.editor

import andel.intervals.Interval
import andel.text.TextRange

fun Interval<Long, *>.toRange(): TextRange = TextRange(from, to)
