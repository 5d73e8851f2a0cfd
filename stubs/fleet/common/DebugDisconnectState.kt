// Stands in for the host's key of the debug connection switch that a transactor keeps in its meta.
package fleet.common

import fleet.kernel.KernelMetaKey
import fleet.rpc.core.DebugConnectionState
import kotlinx.coroutines.flow.MutableStateFlow

object DebugDisconnectState : KernelMetaKey<MutableStateFlow<DebugConnectionState>>
