// Stands in for the host RPC layer's kinds of values a remote call carries.
package fleet.rpc

import kotlinx.serialization.KSerializer

sealed class RemoteKind {
  /** A value sent by copy, encoded with [serializer]. */
  class Data(val serializer: KSerializer<*>) : RemoteKind()

  /**
   * A flow whose items are of kind [item]. The descriptors name the item and the flag in several ways,
   * all accepted here.
   */
  class Flow(
    item: RemoteKind? = null,
    isNullable: Boolean = false,
    elementType: RemoteKind? = null,
    type: RemoteKind? = null,
    itemKind: RemoteKind? = null,
    shared: Boolean = false,
    canBeConflated: Boolean = false,
    conflatedBySpec: Boolean = false,
    isShared: Boolean = false,
    isTransferable: Boolean = true,
  ) : RemoteKind() {
    val item: RemoteKind = item ?: elementType ?: type ?: itemKind ?: error("RemoteKind.Flow needs an item kind")
  }

  /** A deferred answer of kind [item]. */
  class Deferred(
    item: RemoteKind? = null,
    elementType: RemoteKind? = null,
    type: RemoteKind? = null,
    itemKind: RemoteKind? = null,
    shared: Boolean = false,
    canBeConflated: Boolean = false,
    conflatedBySpec: Boolean = false,
  ) : RemoteKind() {
    val item: RemoteKind = item ?: elementType ?: type ?: itemKind ?: error("RemoteKind.Deferred needs an item kind")
  }

  /** A channel the receiver reads items of kind [item] from. */
  class ReceiveChannel(val item: RemoteKind, val isNullable: Boolean = false) : RemoteKind()

  /** A remote object: an API of its own, described by [descriptor]. */
  class RemoteObject(val descriptor: RemoteApiDescriptor<*>) : RemoteKind()
}
