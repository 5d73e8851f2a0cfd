// Stand-in for the host editor's splitting of an edit by text ranges (andel.operation.splitEditsByRanges).
package andel.operation

import andel.text.TextRange

/**
 * For each range of the old text, the part of [edit] within it, as an operation on that range's text;
 * an insertion belongs to the range it starts in.
 */
fun splitEditsByRanges(edit: Operation, ranges: List<TextRange>): List<Operation> = ranges.map { range ->
  val ops = ArrayList<Op>()
  var pos = 0L
  for (op in edit.ops) {
    val len = when (op) {
      is Op.Retain -> op.len
      is Op.Replace -> op.lenBefore
    }
    val from = maxOf(pos, range.start)
    val to = minOf(pos + len, range.end)
    when (op) {
      is Op.Retain -> if (to > from) ops.add(Op.Retain(to - from))
      is Op.Replace -> {
        val inserts = pos >= range.start && pos < range.end
        val deleted = if (to > from) op.delete.substring((from - pos).toInt(), (to - pos).toInt()) else ""
        if (deleted.isNotEmpty() || inserts && op.insert.isNotEmpty()) ops.add(Op.Replace(deleted, if (inserts) op.insert else ""))
      }
    }
    pos += len
  }
  Operation(ops)
}
