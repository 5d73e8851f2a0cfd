package fleet.protocol.code.daemon

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Lazily provides the serializer for a list of [DaemonApi.QuickFixResponseAction] values.
 */
private object QuickFixResponseChildSerializers2
  : () -> KSerializer<List<DaemonApi.QuickFixResponseAction>> {
  override fun invoke(): KSerializer<List<DaemonApi.QuickFixResponseAction>> {
    // Actions keep their list order, and each one goes through the QuickFixResponseAction
    // serializer.
    return ListSerializer<DaemonApi.QuickFixResponseAction>(DaemonApi.QuickFixResponseAction.serializer())
  }
}
