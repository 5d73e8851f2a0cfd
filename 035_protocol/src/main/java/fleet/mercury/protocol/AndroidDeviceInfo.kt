/*
 * Serializable snapshot of an Android device. Most fields have defaults, and displayName falls
 * back to name. title() builds a one-line label, and EMPTY supplies a blank disconnected instance.
 */
package fleet.mercury.protocol

import kotlinx.serialization.Serializable

@Serializable
data class AndroidDeviceInfo(
    val serial: AndroidDeviceSerial,
    val name: String,
    val displayName: String = name,
    val state: AndroidDeviceState,
    val isPhysical: Boolean = false,
    val summary: AndroidDeviceSummary = AndroidDeviceSummary.EMPTY,
    val properties: Map<String, String>? = null,
    val id: AndroidDeviceId? = null,
    val isTransitioning: Boolean = false,
    val deviceType: AndroidDeviceType = AndroidDeviceType.HANDHELD,
) {

    /**
     * Joins displayName, the serial in parentheses, and " [OFFLINE]" when disconnected.
     */
    fun title(): String {
        val builder = StringBuilder()
        builder.append(displayName)
        serial?.let {
            builder.append(" ($it)")
        }
        // Only the Disconnected state adds the offline marker.
        if (state === AndroidDeviceState.Disconnected) {
            builder.append(" [OFFLINE]")
        }
        return builder.toString()
    }

    companion object {
        /**
         * Blank placeholder whose title() ends in " [OFFLINE]".
         */
        val EMPTY = AndroidDeviceInfo(
            serial = AndroidDeviceSerial.EMPTY,
            name = "",
            displayName = "",
            state = AndroidDeviceState.Disconnected,
            isPhysical = false,
        )
    }
}
