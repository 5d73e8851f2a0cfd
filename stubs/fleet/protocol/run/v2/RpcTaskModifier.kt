// Stand-in for the host run protocol (v2): the key of a launcher modifier that a task carries, by its id.
package fleet.protocol.run.v2

data class RpcTaskModifier<T>(val id: String)
