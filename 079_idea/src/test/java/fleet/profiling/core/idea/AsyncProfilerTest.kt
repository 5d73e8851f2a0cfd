/*
 * Checks the profiler library's extraction and the handler's start and stop on the local OS and
 * architecture.
 */
package fleet.profiling.core.idea

import fleet.api.Arch
import fleet.api.Os
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AsyncProfilerTest {
  @Test
  fun `the library is extracted once, and again once the copy is deleted`() {
    val first = AsyncProfilerExtractor.getLibraryPath(Os.local(), Arch.local())
    assertEquals(first, AsyncProfilerExtractor.getLibraryPath(Os.local(), Arch.local()))
    // Deleting the extracted file must make the next call extract a new copy at a different path.
    File(first).delete()
    val second = AsyncProfilerExtractor.getLibraryPath(Os.local(), Arch.local())
    assertNotEquals(first, second)
    assertTrue(File(second).length() > 0)
  }

  @Test
  fun `stopping a profiler that never started gives no snapshot`() = runBlocking {
    val handler = AsyncProfilerHandler(Files.createTempDirectory("snap"), Os.local(), Arch.local())
    // With no start before it, stopping returns null rather than a snapshot path.
    assertNull(handler.stopProfilingAsync(listOf(AsyncProfilerCommandBuilder.DEFAULT_FORMAT)))
  }

  @Test
  fun `a started profiler, once stopped, gives the snapshot file it wrote into the folder`() = runBlocking {
    val folder = Files.createTempDirectory("snap")
    val handler = AsyncProfilerHandler(folder, Os.local(), Arch.local())
    handler.startProfilingAsync(listOf("event=itimer"))
    val snapshot = handler.stopProfilingAsync(listOf(AsyncProfilerCommandBuilder.DEFAULT_FORMAT))!!
    // The flamegraph option maps to the html extension in AsyncProfilerCommandBuilder, hence
    // profile.html inside the given folder.
    assertEquals(folder.resolve("profile.html"), snapshot)
    assertTrue(Files.size(snapshot) > 0)
  }
}
