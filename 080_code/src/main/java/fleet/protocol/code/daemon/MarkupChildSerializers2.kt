package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Lazily provides the serializer for a list of [DaemonApi.QuickFix] values.
 */
private object MarkupChildSerializers2 : () -> KSerializer<List<DaemonApi.QuickFix>> {
  override fun invoke(): KSerializer<List<DaemonApi.QuickFix>> {
    // Quick fixes keep their list order, and an empty list encodes as empty.
    return ListSerializer<DaemonApi.QuickFix>(DaemonApi.QuickFix.serializer())
  }
}
