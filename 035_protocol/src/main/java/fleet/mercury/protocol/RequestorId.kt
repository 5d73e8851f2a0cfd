package fleet.mercury.protocol

import kotlinx.serialization.Serializable

/**
 * Names the party that subscribes to a flow of MercurySimulatorsApi.
 */
@Serializable
data class RequestorId(val id: String)
