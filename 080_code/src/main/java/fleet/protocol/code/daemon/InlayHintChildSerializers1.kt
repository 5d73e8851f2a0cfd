/*
 * A stateless function object that returns the serializer exposed by the inlay kind type, fetched
 * anew on each call.
 */
package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer

/**
 * Lazily provides the serializer for [DaemonApi.InlayKind].
 */
private object InlayHintChildSerializers1 : () -> KSerializer<DaemonApi.InlayKind> {
  override fun invoke(): KSerializer<DaemonApi.InlayKind> {
    return DaemonApi.InlayKind.serializer()
  }
}
