package fleet.mercury.protocol

import kotlinx.serialization.Serializable

/**
 * A short text describing a device, shown beside its title.
 */
@Serializable
data class AndroidDeviceSummary(val text: String) {
  companion object {
    val EMPTY: AndroidDeviceSummary = AndroidDeviceSummary("")
  }
}
