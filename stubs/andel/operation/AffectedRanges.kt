// Stand-in for the host editor's edits: the ranges of the text before an edit that the edit changes (an insertion
// gives an empty range where it goes).
package andel.operation

import andel.text.TextRange

fun Operation.toAffectedRanges(): List<TextRange> {
  val ranges = ArrayList<TextRange>()
  var at = 0L
  for (op in ops) when (op) {
    is Op.Retain -> at += op.len
    is Op.Replace -> {
      ranges += TextRange(at, at + op.delete.length)
      at += op.delete.length
    }
  }
  return ranges
}
