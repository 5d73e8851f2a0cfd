package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Lazily provides the serializer for a list of [DaemonApi.Highlight] values.
 */
private object HighlightBatchChildSerializers1 : () -> KSerializer<List<DaemonApi.Highlight>> {
  override fun invoke(): KSerializer<List<DaemonApi.Highlight>> {
    // Highlights are encoded in list order, each through the Highlight serializer.
    return ListSerializer<DaemonApi.Highlight>(DaemonApi.Highlight.serializer())
  }
}
