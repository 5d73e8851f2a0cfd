package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Lazily provides the serializer for a list of [DaemonApi.CodeVisionElementData] values.
 */
private object CodeVisionInfoChildSerializers1
  : () -> KSerializer<List<DaemonApi.CodeVisionElementData>> {
  override fun invoke(): KSerializer<List<DaemonApi.CodeVisionElementData>> {
    // A new serializer is built on every call, and elements keep their list order.
    return ListSerializer<DaemonApi.CodeVisionElementData>(DaemonApi.CodeVisionElementData.serializer())
  }
}
