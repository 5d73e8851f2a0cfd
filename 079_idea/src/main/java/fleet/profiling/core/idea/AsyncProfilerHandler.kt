/*
 * Runs at most one async-profiler session per handler and returns the snapshot file it writes
 * under snapshotPath. An atomic state moves from Unused to Started on start and to Stopped on
 * stop. Because of this, a start that arrives after another start or after a stop is ignored, and
 * stopping a handler that never started returns null. Both calls load the native library for the
 * given os and arch and run profiler commands on the IO dispatcher. The command builder made at
 * start is handed to stop through a field.
 */
package fleet.profiling.core.idea

import fleet.api.Arch
import fleet.api.Os
import fleet.multiplatform.shims.AtomicRef
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.nio.file.Path
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import one.profiler.AsyncProfiler

internal class AsyncProfilerHandler(private val snapshotPath: Path, private val os: Os, private val arch: Arch) {

  private val log: KLogger = KLoggers.logger(LazyCachingExtractorFromJar::class)
  private var asyncProfilerCommandBuilder: AsyncProfilerCommandBuilder? = null

  private enum class State {
    Unused, Started, Stopped
  }

  private val state = AtomicRef(State.Unused)

  suspend fun startProfilingAsync(options: List<String>) {
    // Only the first call from Unused proceeds; a repeated start is a silent no-op.
    val success = state.compareAndSet(expectedValue = State.Unused, newValue = State.Started)
    if (!success) {
      return
    }
    val builder = AsyncProfilerCommandBuilder(snapshotPath.toString()).also {
      asyncProfilerCommandBuilder = it
    }

    val startCommand = builder.buildStartCommand(options.toList())

    withContext(Dispatchers.IO) {
      val asyncProfiler = AsyncProfiler.getInstance(AsyncProfilerExtractor.getLibraryPath(os, arch))
      asyncProfiler.execute(startCommand)
    }
  }

  suspend fun stopProfilingAsync(options: List<String>): Path? {
    // getAndSet marks Stopped even when nothing ran, so a later start is also refused.
    val oldState = state.getAndSet(State.Stopped)
    if (oldState == State.Unused) {
      return null
    }

    val builder = asyncProfilerCommandBuilder!!
    // The returned path is parsed from this list, which must hold exactly one command; for
    // example, "…file=/tmp/a.jfr,jfr" yields /tmp/a.jfr.
    val stopAndDumpCommands = builder.buildStopAndDumpCommands(options)
    asyncProfilerCommandBuilder = null

    withContext(Dispatchers.IO) {
      val asyncProfiler = AsyncProfiler.getInstance(AsyncProfilerExtractor.getLibraryPath(os, arch))
      // On timeout this yields null, only an error is logged, and the path is still returned.
      val result = withTimeoutOrNull(60.seconds) {
        stopAndDumpCommands.forEach { command -> asyncProfiler.execute(command) }
      }
      if (result == null) {
        log.error("Can't collect profiler snapshot in 1 minute.")
      }
    }
    // The snapshot is the file that the stop command dumps into the folder.
    return Path.of(stopAndDumpCommands.single().substringAfter("file=").substringBefore(","))
  }
}
