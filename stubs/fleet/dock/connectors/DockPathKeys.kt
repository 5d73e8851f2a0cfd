// Stand-in for the dock's keys of its own paths (fleet.dock.connectors.DockPathKeys).
package fleet.dock.connectors

import fleet.dock.api.DockPathKey
import java.nio.file.Path

/**
 * Keys for the dock's paths, each named after its property.
 */
object DockPathKeys {
  val fleetCfgPath: DockPathKey<Path> = DockPathKey("fleetCfgPath")
  val codeCachePath: DockPathKey<Path> = DockPathKey("codeCachePath")
  val bundledCodeCachePath: DockPathKey<Path> = DockPathKey("bundledCodeCachePath")
  val localStoragePath: DockPathKey<Path> = DockPathKey("localStoragePath")
  val cachesPath: DockPathKey<Path> = DockPathKey("cachesPath")
  val logsPath: DockPathKey<Path> = DockPathKey("logsPath")
}
