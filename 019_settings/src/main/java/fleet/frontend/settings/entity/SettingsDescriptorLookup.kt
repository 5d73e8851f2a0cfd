/*
 * Finds the settings descriptor for a file address. Only a `.fleet/settings.json` path or the
 * host's top-level settings path is accepted; any other address yields null.
 */
package fleet.frontend.settings.entity

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.common.settings.topLevelSettingsPath
import fleet.common.topology.Host
import fleet.frontend.settings.schema.SettingsDescriptorByLocationsEntity
import fleet.schema.common.api.internal.DescriptorHolder

internal object SettingsDescriptorLookup : (FileAddress) -> DescriptorHolder? {
  override fun invoke(address: FileAddress): DescriptorHolder? {
    // Either a project-level `.fleet/settings.json` or the host's top-level settings file
    val isValidLocation = address.path.endsWith(".fleet", "settings.json") ||
      Host.lookup(address.hostId)?.let { topLevelSettingsPath(it) } == address.path
    if (!isValidLocation) {
      return null
    }

    // Looks up descriptor entities indexed by the address's settings locations. Zero or several
    // matches give null through `singleOrNull`, so a descriptor is returned only when exactly one
    // entity matches.
    return (entities(SettingsDescriptorByLocationsEntity.locations, address.settingsLocations()).singleOrNull() as SettingsDescriptorByLocationsEntity?)?.descriptor
  }
}
