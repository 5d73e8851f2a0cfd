// Stand-in for the host's RPC layer: a chunk of bytes sent over a connection.
package fleet.rpc.core

import kotlinx.serialization.Serializable

@Serializable
class Blob(val bytes: ByteArray) {
  override fun equals(other: Any?): Boolean = other is Blob && bytes.contentEquals(other.bytes)

  override fun hashCode(): Int = bytes.contentHashCode()
}
