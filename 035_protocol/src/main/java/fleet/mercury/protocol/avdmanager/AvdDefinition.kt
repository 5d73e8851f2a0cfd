package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

/**
 * A device definition (hardware profile) that an AVD can be created from.
 */
@Serializable
data class AvdDefinition(val id: String, val name: String)
