/*
 * Serializable pair of file-address sets, one for smart mode on and one for off. Empty holds two
 * empty sets.
 */
package fleet.plugins.smartMode.frontend.impl

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
internal data class SmartModeFileStorage(
  val smartModeOn: Set<FileAddress>,
  val smartModeOff: Set<FileAddress>,
) {
  companion object {
    val Empty: SmartModeFileStorage = SmartModeFileStorage(emptySet(), emptySet())
  }
}
