package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Lazily provides the serializer for a list of [DaemonApi.RemovedHighlight] values.
 */
private object HighlightBatchChildSerializers2
  : () -> KSerializer<List<DaemonApi.RemovedHighlight>> {
  override fun invoke(): KSerializer<List<DaemonApi.RemovedHighlight>> {
    // Uses the RemovedHighlight serializer, which is separate from the one used for Highlight
    // elements.
    return ListSerializer<DaemonApi.RemovedHighlight>(DaemonApi.RemovedHighlight.serializer())
  }
}
