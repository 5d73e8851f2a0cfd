// Stand-in for the host editor's text edit (andel.operation.Operation): a list of retains and replaces.
package andel.operation

import kotlinx.serialization.Serializable

@Serializable
data class Operation(val ops: List<Op>) {
  fun begin(): OpsIterator = OpsIterator(ops, 0)

  fun end(): OpsIterator = OpsIterator(ops, ops.size)

  companion object {
    fun empty(): Operation = Operation(emptyList())

    /** The edit of a text of [length] characters that inserts [text] at [offset]. */
    fun insertAt(offset: Long, text: String, length: Int): Operation =
      Operation(listOf(Op.Retain(offset), Op.Replace("", text), Op.Retain(length - offset)).filter { it !is Op.Retain || it.len > 0 })

    /** The edit of a text of [length] characters that replaces [delete], found at [offset], by [insert]. */
    fun replaceAt(offset: Long, delete: String, insert: String, length: Int): Operation =
      Operation(listOf(Op.Retain(offset), Op.Replace(delete, insert), Op.Retain(length - offset - delete.length)).filter { it !is Op.Retain || it.len > 0 })

    /** The same at an offset given as an Int. */
    fun insertAt(offset: Int, text: String, length: Int): Operation = insertAt(offset.toLong(), text, length)

    fun replaceAt(offset: Int, delete: String, insert: String, length: Int): Operation = replaceAt(offset.toLong(), delete, insert, length)

    /** The same, made [normalizeHard] when [normalize] is set. */
    fun replaceAt(offset: Long, delete: String, insert: String, length: Int, normalize: Boolean): Operation =
      replaceAt(offset, delete, insert, length).let { if (normalize) normalizeHard(it) else it }

    /** The edit that turns [before] into [after]: the common start and end kept, the middle replaced. */
    fun deduceOperation(before: String, after: String): Operation {
      val prefix = before.commonPrefixWith(after).length
      val suffix = before.substring(prefix).commonSuffixWith(after.substring(prefix)).length
      return normalizeSoft(Operation(listOf(
        Op.Retain(prefix.toLong()),
        Op.Replace(before.substring(prefix, before.length - suffix), after.substring(prefix, after.length - suffix)),
        Op.Retain(suffix.toLong()),
      )))
    }
  }
}
