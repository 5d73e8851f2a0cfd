/*
 * Runs startup self-profiling across two launches. startupProfiling opens the parameters dialog,
 * and saving makes modifyCfgFile append two lines to the config file: an async-profiler agent
 * option and a system property naming the output HTML. On the next launch, finishProfiling finds
 * that property and strips those two trailing lines. It then waits for the profile, opens it and
 * posts a notification whose link reveals the file.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.api.Arch
import fleet.api.Os
import fleet.dock.connectors.DockPathKeys
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.profiling.core.generateProfileFilename
import fleet.profiling.core.idea.AsyncProfilerExtractor
import java.io.FileWriter
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import elnovia.impl.RTclosure
import elnovia.model.CommonDataKeys
import elnovia.windowManagement.extensions.getWindowManager
import elnovia.windowManagement.extensions.revealFileInManager

internal suspend fun startupProfiling(pluginScope: PluginScope) {
  val dockPaths = DockPaths.fromContext()
  val dockExit = DockExit.fromContext()
  change {
    showProfilingDialog(pluginScope = pluginScope, dockPaths = dockPaths, dockExit = dockExit)
  }
}

val ProfilingFilePath = "startup_profiling_file"

suspend fun modifyCfgFile(
  cfgPath: Path,
  userHome: Path,
  startOptions: String,
): String? {
  val asyncPath = (AsyncProfilerExtractor.getLibraryPath(Os.local(), Arch.local()))
  withContext(Dispatchers.IO) {
    FileWriter(cfgPath.toString(), true).use { writer ->
      val profileFile = userHome.resolve(generateProfileFilename("startup")).toString() + ".html"
      // The agent starts recording at launch and writes a flame graph to profileFile. The user's
      // options are appended after the fixed ones, separated by a comma.
      writer.write("\njava-options=-agentpath:$asyncPath=start,file=$profileFile,flamegraph,$startOptions")
      // finishProfiling reads this property on the next launch to locate the profile and trigger
      // the cleanup.
      writer.write("\njava-options=-D${ProfilingFilePath}=${profileFile}")
    }
  }
  // Null signals success to restartWithSelfProfiling. Write failures surface as exceptions, not as
  // an error string.
  return null
}

suspend fun finishProfiling(pluginScope: PluginScope) {
  // An absent property means this launch was not set up for profiling, so nothing is done.
  val startupProfilePath = System.getProperty(ProfilingFilePath) ?: return

  val cfgPath = DockPaths.fromContext().getPath(DockPathKeys.fleetCfgPath)
  requireNotNull(cfgPath) {
    "$ProfilingFilePath is set, but config file could not be found. This property should only be used from Fleet.cfg"
  }

  val oldCfg = withContext(Dispatchers.IO) {
    Files.readAllLines(cfgPath)
  }
  // the two profiling options appended by modifyCfgFile are expected to be the last lines
  val lastArgs = oldCfg.takeLast(2)
  // Each check throws IllegalArgumentException and leaves the config unchanged, because the
  // rewrite below runs only after all three pass.
  require(lastArgs.size == 2) {
    "Can't recognize startup profiling options in Fleet.cfg. Total options count <2 " +
    "Please clean up manually"
  }
  require(lastArgs[0].startsWith("java-options=-agentpath:") && lastArgs[0].contains("=start")) {
    "Can't recognize startup profiling options in Fleet.cfg. The second to last option is not agent spec: ${lastArgs[0]}"
  }

  require(lastArgs[1].contains(ProfilingFilePath)) {
    "Can't recognize startup profiling options in Fleet.cfg. The last option is not $ProfilingFilePath: ${lastArgs[1]}"
  }

  withContext(Dispatchers.IO) {
    // Overwrites the config with every line except the last two, ending each line with a newline.
    FileWriter(cfgPath.toString(), false).use { writer ->
      oldCfg.take(oldCfg.size - 2).forEach { writer.write("$it\n") }
    }
  }

  val file = Paths.get(startupProfilePath)
  // The profile may not exist yet, so this checks every 500 ms for as long as it is missing.
  while (true) {
    if (Files.exists(file)) break
    delay(500)
  }

  openPerformanceSnapshot(file, coroutineContext.getWindowManager())

  change {
    showNotification(
      category = profilingCategory,
      title = "Startup profiling",
      icon = NotificationIcon.info,
      text = "CPU snapshot is written to ",
      links = listOf(NotificationLinkDefault(startupProfilePath, RTclosure(pluginScope, startupProfilePath) {
        // The file manager is read from the action context at click time. When it is absent, the
        // launched reveal does nothing.
        val fileManager = this.actionContext[CommonDataKeys.fileManagerActionDataKey]
        pluginScope.launch {
          fileManager?.revealFileInManager(startupProfilePath)
        }
      }))
    )
  }
}
