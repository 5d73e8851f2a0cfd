package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

/**
 * The AVD's sd card, given by its size as the emulator reads it (e.g. "512M").
 */
@Serializable
data class SdCard(val size: String)
