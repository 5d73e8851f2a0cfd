/*
 * Applies saved startup-profiling options by appending them to the config file and then quitting
 * with code 0, so the next launch profiles itself. On any error it shows a notification and logs
 * the message instead.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.connectors.CommonDockPathKeys
import fleet.dock.connectors.DockPathKeys
import fleet.kernel.change
import fleet.kernel.shared
import java.nio.file.Path
import java.nio.file.Paths

internal suspend fun restartWithSelfProfiling(dockPaths: DockPaths?, startOpts: String, dockExit: DockExit?) {
  val cfgPath: Path? = dockPaths?.getPath(DockPathKeys.fleetCfgPath)
  // Throws when dockPaths is null or has no user home, and this happens before the config path is
  // checked.
  val userHome = Paths.get(requireNotNull(dockPaths?.getPath(CommonDockPathKeys.userHomePath)) { "UserHome path must be set" })
  val error = if (cfgPath != null) modifyCfgFile(cfgPath, userHome, startOpts) else "Can't find config file"
  if (error == null) {
    dockExit!!.quit(0)
  } else {
    change {
      shared {
        startupProfilingErrorNotification(error)()
      }
    }
    ProfilerEntity.logger.error { error }
  }
}
