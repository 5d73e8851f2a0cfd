package fleet.protocol.code.daemon

import fleet.rpc.core.RpcFlow
import kotlinx.serialization.KSerializer

/**
 * Lazily provides the serializer for an [RpcFlow] of [DaemonApi.HighlightBatch] values.
 */
private object MarkupNoveltyChildSerializers1 : () -> KSerializer<RpcFlow<DaemonApi.HighlightBatch>> {
  override fun invoke(): KSerializer<RpcFlow<DaemonApi.HighlightBatch>> {
    // RpcFlow takes its element serializer explicitly, and HighlightBatch.serializer() handles
    // each emitted item.
    return RpcFlow.Companion.serializer<DaemonApi.HighlightBatch>(DaemonApi.HighlightBatch.serializer())
  }
}
