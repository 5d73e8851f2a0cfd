/*
 * Maps the OS and architecture to a library path inside the jar, then asks the extractor kept for
 * that path for its file.
 */
package fleet.profiling.core.idea

import fleet.api.Arch
import fleet.api.Os
import java.util.concurrent.ConcurrentHashMap
import one.profiler.AsyncProfiler

/**
 * Extracts the profiler's native library for a system from the profiler's jar, once, and gives
 * the extracted file's path.
 */
object AsyncProfilerExtractor {
  data class LibraryInfo(val pathInJar: String, val classFromJar: Class<*>)

  private val extractors = ConcurrentHashMap<String, LazyCachingExtractorFromJar>()

  fun getLibraryPath(os: Os, arch: Arch): String {
    /**
     * Any macOS architecture gets one library; Linux needs x86_64 or aarch64, and every other pair
     * throws UnsupportedOperationException.
     */
    val pathInJar = when {
      os == Os.Macos -> "/macos/libasyncProfiler.so"
      os == Os.Linux && arch == Arch.x86_64 -> "/linux-x64/libasyncProfiler.so"
      os == Os.Linux && arch == Arch.aarch64 -> "/linux-arm64/libasyncProfiler.so"
      else -> throw UnsupportedOperationException("The profiler has no library for $os $arch")
    }
    /**
     * The map is keyed by jar path, so all macOS architectures share one extractor.
     */
    val extractor = extractors.getOrPut(pathInJar) { LazyCachingExtractorFromJar(LibraryInfo(pathInJar, AsyncProfiler::class.java)) }
    return extractor.getFile().absolutePath
  }
}
