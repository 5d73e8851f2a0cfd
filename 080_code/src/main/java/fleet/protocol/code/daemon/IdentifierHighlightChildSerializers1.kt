/*
 * A stateless function object that returns the identifier highlight kind's serializer whenever it
 * is invoked.
 */
package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer

/**
 * Lazily provides the serializer for [DaemonApi.IdentifierHighlightKind].
 */
private object IdentifierHighlightChildSerializers1
  : () -> KSerializer<DaemonApi.IdentifierHighlightKind> {
  override fun invoke(): KSerializer<DaemonApi.IdentifierHighlightKind> {
    // Nothing is cached here; each call asks the type again.
    return DaemonApi.IdentifierHighlightKind.serializer()
  }
}
