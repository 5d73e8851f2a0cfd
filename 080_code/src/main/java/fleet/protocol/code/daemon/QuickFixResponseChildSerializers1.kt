package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Lazily provides the serializer for a list of [DaemonApi.DialogInfo] values.
 */
private object QuickFixResponseChildSerializers1
  : () -> KSerializer<List<DaemonApi.DialogInfo>> {
  override fun invoke(): KSerializer<List<DaemonApi.DialogInfo>> {
    // Dialogs are encoded in list order, and an empty list carries no DialogInfo elements.
    return ListSerializer<DaemonApi.DialogInfo>(DaemonApi.DialogInfo.serializer())
  }
}
