/*
 * A serializable enum of device states, encoded by constant name.
 */
package fleet.mercury.protocol

import kotlinx.serialization.Serializable

@Serializable
enum class AndroidDeviceState {
  Disconnected,
}
