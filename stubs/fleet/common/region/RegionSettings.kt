// Stand-in for the host's region settings: the region the user chose, kept for as long as the program runs.
package fleet.common.region

import fleet.dock.connectors.region.Region
import fleet.dock.connectors.region.Regions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class RegionSettings : AbstractCoroutineContextElement(RegionSettings) {
  private val regionId = MutableStateFlow(Regions.global.externalId)

  val selectedRegionId: StateFlow<String> get() = regionId

  val selectedRegion: Region get() = Regions.fromExternalId(regionId.value)

  fun setRegionId(id: String) {
    regionId.value = id
  }

  companion object : CoroutineContext.Key<RegionSettings> {
    /** The settings of this frontend. */
    val local: RegionSettings = RegionSettings()
  }
}
