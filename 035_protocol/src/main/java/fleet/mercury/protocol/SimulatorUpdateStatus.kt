package fleet.mercury.protocol

import kotlinx.serialization.Serializable

/**
 * Whether the list of running simulator runtimes is being refreshed.
 */
@Serializable
data class SimulatorUpdateStatus(val updating: Boolean)
