// Stand-in for the host editor's text edit (andel.operation.Operation): a list of retains and replaces.
package andel.operation

import kotlinx.serialization.Serializable

@Serializable
data class Operation(val ops: List<Op>) {
  fun begin(): OpsIterator = OpsIterator(ops, 0)

  fun end(): OpsIterator = OpsIterator(ops, ops.size)

  companion object {
    fun empty(): Operation = Operation(emptyList())
  }
}
