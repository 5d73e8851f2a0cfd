// Stand-in for the host editor's cursor over an edit's steps (andel.operation.OpsIterator).
package andel.operation

class OpsIterator internal constructor(private val ops: List<Op>, private var index: Int) {
  sealed class Pos {
    /** An offset in the text before the edit. */
    data class LenBefore(val offset: Int) : Pos()
    /** An offset in the text after the edit. */
    data class LenAfter(val offset: Int) : Pos()
  }

  private var before = ops.take(index).sumOf { it.lenBefore }
  private var after = ops.take(index).sumOf { it.lenAfter }

  /** The offsets before and after the edit at the cursor. */
  fun location(): Pair<Int, Int> = before.toInt() to after.toInt()

  fun hasNext(): Boolean = index < ops.size
  fun hasPrev(): Boolean = index > 0

  fun next(): Op = ops[index++].also { before += it.lenBefore; after += it.lenAfter }

  fun prev(): Op = ops[--index].also { before -= it.lenBefore; after -= it.lenAfter }

  /**
   * Moves the cursor to the step that holds the position: the first step that ends after it, or an
   * empty replace that stands at it; past the last step otherwise.
   */
  fun scanTo(pos: Pos) {
    while (hasPrev()) prev()
    val (offset, length) = when (pos) {
      is Pos.LenBefore -> pos.offset.toLong() to { op: Op -> op.lenBefore }
      is Pos.LenAfter -> pos.offset.toLong() to { op: Op -> op.lenAfter }
    }
    var start = 0L
    while (hasNext()) {
      val op = ops[index]
      val end = start + length(op)
      if (end > offset || (op is Op.Replace && start == offset)) return
      start = end
      next()
    }
  }
}

internal val Op.lenBefore: Long get() = when (this) { is Op.Retain -> len; is Op.Replace -> lenBefore }
internal val Op.lenAfter: Long get() = when (this) { is Op.Retain -> len; is Op.Replace -> lenAfter }
