/*
 * Serializable outcome that carries either a list of AvdSystemImage values with an isLocal flag,
 * or an error message.
 */
package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

@Serializable
sealed class SystemImageResult {
    @Serializable
    data class Success(val list: List<AvdSystemImage>, val isLocal: Boolean) : SystemImageResult()

    @Serializable
    data class Error(val message: String) : SystemImageResult()
}
