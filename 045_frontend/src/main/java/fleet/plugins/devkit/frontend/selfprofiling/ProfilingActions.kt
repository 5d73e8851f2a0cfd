/*
 * Defines the frontend self-profiling actions and helpers: start/stop profiling, startup
 * profiling, diagnostics snapshots and memory snapshots are each built with buildAction, allowed
 * for the supervisor, and handed either a dynamic block or a callback. Profiling parameters are
 * kept per key prefix as ProfilingParametersDialogOptions entities, created on first use from
 * saved or default options. Heap dumps are written as .hprof files named by
 * generateProfileFilename.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.frontend.ui.help.HelpActionId
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.profiling.core.generateProfileFilename
import fleet.profiling.core.idea.MemoryDumpHelper
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import elnovia.model.Action
import elnovia.model.CommonDataKeys
import elnovia.model.buildAction
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.openUrl

fun isProfilingSessionActive(): Boolean {
  // Active means a ProfilerEntity exists in the database.
  return ProfilerEntity.singleOrNull() != null
}

fun startStopProfilingAction(pluginScope: PluginScope): Action {
  return buildAction(HelpActionId.TriggerProfiling.id, "Start/Stop Frontend Profiling") {
    allowSupervisor()
    // Window and file managers are optional, so the action is still built when the context lacks
    // them, and both are passed on to the dynamic block.
    val windowManager = optional(CommonDataKeys.windowManagerActionDataKey)
    val fileManager = optional(CommonDataKeys.fileManagerActionDataKey)
    dynamic(startStopProfilingActionDynamic(windowManager, pluginScope, fileManager))
  }
}

/**
 * Reuses the options entity whose keyPrefix matches; otherwise it creates one, preferring options
 * loaded for that prefix over the defaults. Example: with no saved start options and defaults [a,
 * b], startOptions becomes "a,b". A null defaultStopOptions sets needStopOptions to false and,
 * with nothing saved, sets stopOptions to the empty string.
 */
fun ChangeScope.getOrCreateProfilingParameters(
  pluginScope: PluginScope,
  keyPrefix: String,
  defaultStartOptions: List<String> = DEFAULT_START_OPTIONS,
  defaultStopOptions: List<String>? = DEFAULT_STOP_OPTIONS
): ProfilingParametersDialogOptions {
  return ProfilingParametersDialogOptions
           .all().singleOrNull {
             it.keyPrefix == keyPrefix
           }
         ?: new(ProfilingParametersDialogOptions) {
           val (start, stop) = pluginScope.loadOptions(keyPrefix)

           it[ProfilingParametersDialogOptions.keyPrefixAttr] = keyPrefix
           it[ProfilingParametersDialogOptions.startOptionsAttr] = start ?: defaultStartOptions.joinToString(",")
           it[ProfilingParametersDialogOptions.needStopOptionsAttr] = defaultStopOptions != null
           it[ProfilingParametersDialogOptions.stopOptionsAttr] = stop ?: defaultStopOptions?.joinToString(",").orEmpty()
         }
}

fun startupProfilingAction(pluginScope: PluginScope): Action {
  return buildAction(HelpActionId.ProfileStartup.id, "Profile Frontend Startup...") {
    allowSupervisor()
    callback(startupProfilingCallback(pluginScope))
  }
}

fun takeDiagSnapshotsAction(pluginScope: PluginScope): Action {
  return buildAction(HelpActionId.DiagSnapshots.id, "Capture Frontend Diagnostics Snapshots") {
    val fileManager = optional(CommonDataKeys.fileManagerActionDataKey)
    allowSupervisor()
    dynamic(DiagSnapshotsDynamicBlock(pluginScope, fileManager))
  }
}

fun captureMemSnapshotAction(pluginScope: PluginScope): Action {
  return buildAction(HelpActionId.CaptureMemSnapshot.id, "Capture Frontend Memory Snapshot") {
    allowSupervisor()
    val fileManager = optional(CommonDataKeys.fileManagerActionDataKey)
    callback(captureMemSnapshotCallback(pluginScope, fileManager))
  }
}

// Returns null when heap dumps are not supported by the running JVM.
internal suspend fun captureMemProfile(toDir: Path): Path? {

  if (!MemoryDumpHelper.memoryDumpAvailable()) {
    change {
      showNotification(profilingCategory,
                       "Can't create heap dump",
                       NotificationIcon.error,
                       "HotSpotDiagnosticMXBean is not available")
    }
    return null
  }

  // The dump lands directly in toDir under a generated name with the .hprof suffix, and the
  // returned path is the same one passed to captureMemoryDump.
  val hprofFile = toDir.resolve("${generateProfileFilename()}.hprof")
  MemoryDumpHelper.captureMemoryDump(hprofFile.toString())

  return hprofFile
}

fun openPerformanceSnapshot(resultPath: Path, windowManager: WindowManager) {

  try {
    // Opens any one entry of resultPath that passes performanceSnapshotFilter, via its file URL;
    // the stream is closed by use, and if listing fails with an IOException nothing is opened.
    Files.list(resultPath).use { stream ->
      stream.filter { it -> performanceSnapshotFilter(it) }.findAny().ifPresent { jfrSnapshot ->
        windowManager.openUrl(jfrSnapshot.toFile().toURI().toURL().toString())
      }
    }
  }
  catch (_: IOException) {
  }
}
