/*
 * A stateless function object that returns the severity type's own serializer, fetched anew on
 * each invocation.
 */
package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer

/**
 * Lazily provides the serializer for [DaemonApi.Severity].
 */
private object MarkupChildSerializers1 : () -> KSerializer<DaemonApi.Severity> {
  override fun invoke(): KSerializer<DaemonApi.Severity> {
    return DaemonApi.Severity.serializer()
  }
}
