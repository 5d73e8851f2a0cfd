/*
 * A serializable enum of AVD orientations, encoded by constant name.
 */
package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

@Serializable
enum class AvdOrientation {
  PORTRAIT,
}
