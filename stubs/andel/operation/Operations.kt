// Stand-in for the host editor's functions on text edits (andel.operation).
package andel.operation

fun Operation.isIdentity(): Boolean = ops.all { it is Op.Retain || (it is Op.Replace && it.delete == it.insert) }

/** Joins neighbouring retains and neighbouring replaces and drops empty steps. */
fun normalizeSoft(operation: Operation): Operation {
  val result = ArrayList<Op>()
  for (op in operation.ops) {
    val last = result.lastOrNull()
    when {
      op is Op.Retain && op.len == 0L -> {}
      op is Op.Replace && op.delete.isEmpty() && op.insert.isEmpty() -> {}
      op is Op.Retain && last is Op.Retain -> result[result.size - 1] = Op.Retain(last.len + op.len)
      op is Op.Replace && last is Op.Replace -> result[result.size - 1] = Op.Replace(last.delete + op.delete, last.insert + op.insert)
      else -> result.add(op)
    }
  }
  return Operation(result)
}

/** The edit that applies this one, then [subsequent], which works on this one's result. */
fun Operation.compose(subsequent: Operation): Operation {
  val result = ArrayList<Op>()
  val first = ArrayDeque(ops)
  val second = ArrayDeque(subsequent.ops)
  while (first.isNotEmpty() || second.isNotEmpty()) {
    val a = first.firstOrNull()
    val b = second.firstOrNull()
    when {
      // What the first edit removes, the second never sees.
      a is Op.Replace && a.insert.isEmpty() -> { result.add(a); first.removeFirst() }
      // What the second edit inserts, the first never saw.
      b is Op.Replace && b.delete.isEmpty() -> { result.add(b); second.removeFirst() }
      a == null || b == null -> error("edits of different lengths: $this, $subsequent")
      else -> {
        val n = minOf(a.lenAfter, b.lenBefore)
        val (aHead, aTail) = a.splitAfter(n)
        val (bHead, bTail) = b.splitBefore(n)
        first.removeFirst(); aTail?.let { first.addFirst(it) }
        second.removeFirst(); bTail?.let { second.addFirst(it) }
        result.add(
          when {
            aHead is Op.Retain && bHead is Op.Retain -> aHead
            aHead is Op.Retain -> bHead
            bHead is Op.Retain -> aHead
            else -> Op.Replace((aHead as Op.Replace).delete, (bHead as Op.Replace).insert)
          }
        )
      }
    }
  }
  return normalizeSoft(Operation(result))
}

/** Splits so that the head produces [n] characters of the result. */
private fun Op.splitAfter(n: Long): Pair<Op, Op?> = when (this) {
  is Op.Retain -> Op.Retain(n) to (if (len > n) Op.Retain(len - n) else null)
  is Op.Replace -> Op.Replace(delete, insert.take(n.toInt())) to (if (lenAfter > n) Op.Replace("", insert.drop(n.toInt())) else null)
}

/** Splits so that the head consumes [n] characters of the source. */
private fun Op.splitBefore(n: Long): Pair<Op, Op?> = when (this) {
  is Op.Retain -> Op.Retain(n) to (if (len > n) Op.Retain(len - n) else null)
  is Op.Replace -> Op.Replace(delete.take(n.toInt()), insert) to (if (lenBefore > n) Op.Replace(delete.drop(n.toInt()), "") else null)
}

/** [normalizeSoft], with each replace's common start and end kept as retains and replaces that change nothing dropped. */
fun normalizeHard(operation: Operation): Operation =
  normalizeSoft(Operation(normalizeSoft(operation).ops.flatMap { op ->
    if (op !is Op.Replace) return@flatMap listOf(op)
    val prefix = op.delete.commonPrefixWith(op.insert).length
    val suffix = op.delete.substring(prefix).commonSuffixWith(op.insert.substring(prefix)).length
    listOf(
      Op.Retain(prefix.toLong()),
      Op.Replace(op.delete.substring(prefix, op.delete.length - suffix), op.insert.substring(prefix, op.insert.length - suffix)),
      Op.Retain(suffix.toLong()),
    )
  }))
