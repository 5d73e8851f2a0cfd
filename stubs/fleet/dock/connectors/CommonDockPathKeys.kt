// Stand-in for the dock's keys of the paths every dock knows (fleet.dock.connectors.CommonDockPathKeys).
package fleet.dock.connectors

import fleet.dock.api.DockPathKey

object CommonDockPathKeys {
  val userHomePath: DockPathKey<String> = DockPathKey("userHomePath")
}
