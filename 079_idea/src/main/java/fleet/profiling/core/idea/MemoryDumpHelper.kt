package fleet.profiling.core.idea

import com.sun.management.HotSpotDiagnosticMXBean
import java.lang.management.ManagementFactory

/** Writes a dump of this process's heap, where the JVM can. */
object MemoryDumpHelper {
  private val diagnostics: HotSpotDiagnosticMXBean? by lazy {
    runCatching { ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean::class.java) }.getOrNull()
  }

  fun memoryDumpAvailable(): Boolean = diagnostics != null

  /** Dumps the live objects into the `.hprof` file at [path]. */
  fun captureMemoryDump(path: String) {
    val bean = diagnostics ?: throw UnsupportedOperationException("Memory dumps are not available in this JVM")
    bean.dumpHeap(path, true)
  }
}
