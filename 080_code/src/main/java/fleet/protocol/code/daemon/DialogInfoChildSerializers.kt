package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Lazily provides the serializer for a list of [DaemonApi.DialogSetting] values.
 */
private object DialogInfoChildSerializers : () -> KSerializer<List<DaemonApi.DialogSetting>> {
  override fun invoke(): KSerializer<List<DaemonApi.DialogSetting>> {
    // Each call builds a fresh serializer, and elements are encoded in list order.
    return ListSerializer<DaemonApi.DialogSetting>(DaemonApi.DialogSetting.serializer())
  }
}
