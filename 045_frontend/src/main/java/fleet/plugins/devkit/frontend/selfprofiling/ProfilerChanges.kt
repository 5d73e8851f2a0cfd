package fleet.plugins.devkit.frontend.selfprofiling

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope
import fleet.profiling.core.idea.AsyncProfilerHandler
import java.nio.file.Path
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager

/** Starts a session with [profiler] unless one runs already; true when this change created it. */
internal fun ChangeScope.createProfilerChange(profiler: AsyncProfilerHandler, stopOptions: String): Boolean {
  if (ProfilerEntity.singleOrNull() != null) return false
  new(ProfilerEntity) {
    it[ProfilerEntity.profilerAttr] = profiler
    it[ProfilerEntity.stopOptionsAttr] = stopOptions
  }
  return true
}

/** Ends the session: its profiler and stop options, or nulls when it has ended already. */
internal fun ChangeScope.stopProfilingChange(profilerEntity: ProfilerEntity): Pair<AsyncProfilerHandler?, String?> {
  if (!profilerEntity.exists()) return null to null
  val stopped = profilerEntity.profiler to profilerEntity.stopOptions
  profilerEntity.delete()
  return stopped
}

/** Tells where the snapshot at [snapshot] is; its link reveals it in the file manager. */
internal fun ChangeScope.openSnapshotChange(snapshot: Path, pluginScope: PluginScope, performScope: PerformScope, fileManager: Requirement<FileManager>) {
  showNotification(profilingCategory,
                   "Performance snapshot",
                   NotificationIcon.info,
                   "Performance snapshot is written to ",
                   links = listOf(NotificationLinkDefault(snapshot.toString(), revealResultZipCallback(pluginScope, performScope, fileManager, snapshot))))
}

/** The files of a profiler's result that open as a performance snapshot: flame graphs and JFR recordings. */
internal fun performanceSnapshotFilter(file: Path): Boolean =
  file.fileName.toString().let { it.endsWith(".html") || it.endsWith(".jfr") }
