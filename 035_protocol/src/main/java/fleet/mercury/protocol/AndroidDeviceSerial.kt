package fleet.mercury.protocol

import kotlinx.serialization.Serializable

/**
 * The serial number by which adb names a device; it reads as the bare serial.
 */
@Serializable
@JvmInline
value class AndroidDeviceSerial(val serial: String) {
  override fun toString(): String = serial

  companion object {
    val EMPTY: AndroidDeviceSerial = AndroidDeviceSerial("")
  }
}
