// Stand-in for the host editor's text edits (andel.operation): joining two edits of the same text.
package andel.operation

/**
 * The edit that makes both this edit's and [other]'s changes to the text they were both made for; where
 * both insert at one place, this edit's text comes first. The changes must not overlap.
 */
operator fun Operation.plus(other: Operation): Operation {
  data class Change(val at: Long, val order: Int, val op: Op.Replace)
  fun changes(operation: Operation, order: Int): List<Change> {
    var at = 0L
    return operation.ops.mapNotNull { op ->
      when (op) {
        is Op.Retain -> { at += op.len; null }
        is Op.Replace -> Change(at, order, op).also { at += op.lenBefore }
      }
    }
  }
  // The empty edit (Operation.empty()) knows no length: the other one tells it.
  fun Operation.length() = ops.sumOf { if (it is Op.Retain) it.len else (it as Op.Replace).lenBefore }
  val length = maxOf(length(), other.length())
  val result = ArrayList<Op>()
  var at = 0L
  for (change in (changes(this, 0) + changes(other, 1)).sortedWith(compareBy({ it.at }, { it.order }))) {
    require(change.at >= at) { "overlapping edits: $this, $other" }
    result.add(Op.Retain(change.at - at))
    result.add(change.op)
    at = change.at + change.op.lenBefore
  }
  result.add(Op.Retain(length - at))
  return normalizeSoft(Operation(result))
}
