package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

/**
 * The chosen orientation and the ones the device allows.
 */
@Serializable
data class AvdOrientationInfo(val orientation: AvdOrientation, val available: List<AvdOrientation>)
