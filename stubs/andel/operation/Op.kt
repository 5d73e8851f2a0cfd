// Stand-in for one step of the host editor's text edit (andel.operation.Op).
package andel.operation

import kotlinx.serialization.Serializable

@Serializable
sealed class Op {
  /** Keeps [len] characters. */
  @Serializable
  data class Retain(val len: Long) : Op()

  /** Replaces the characters [delete] with [insert]. */
  @Serializable
  data class Replace(val delete: String, val insert: String) : Op() {
    val lenBefore: Long get() = delete.length.toLong()
    val lenAfter: Long get() = insert.length.toLong()
  }
}
