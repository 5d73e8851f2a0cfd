/*
 * Tests startup profiling against a temporary cfg file that starts with one option, an empty
 * temporary home folder and a headless window manager. modifyCfgFile appends an agent option and a
 * system property that name the snapshot file. finishProfiling, run while that property is set,
 * removes both lines and posts a notification with a link to the snapshot, or refuses a file whose
 * last lines don't match. After each test the property is cleared and the host and window manager
 * are closed, because the property is global to the JVM.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import elnovia.windowManagement.extensions.WindowManagerElement
import elnovia.windowManagement.headless.HeadlessWindowManager
import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.plugins.PluginHost
import fleet.plugins.devkit.frontend.DevkitPlugin
import fleet.plugins.devkit.frontend.stopAndDelete
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class StartupProfilingTest {
  private val host = PluginHost().apply { load(DevkitPlugin()) }
  private val windowManager = HeadlessWindowManager()
  private val cfg = Files.createTempFile("fleet", ".cfg").also { Files.writeString(it, "java-options=-Xmx2g") }
  private val home = Files.createTempDirectory("home")
  /**
   * finishProfiling is run inside withContext(context), so it gets the cfg path and the window
   * manager from the coroutine context.
   */
  private val context = DockPaths(mapOf(DockPathKeys.fleetCfgPath to cfg)) + WindowManagerElement(windowManager)

  @AfterTest
  fun stop() {
    System.clearProperty(ProfilingFilePath)
    host.stopAndDelete()
    windowManager.close()
  }

  @Test
  fun `startup profiling appends the agent and its file, and the next start removes them and tells where the snapshot is`() = runBlocking {
    // The call returns null here and appends two options as the file's last two lines.
    assertEquals(null, modifyCfgFile(cfg, home, "event=cpu"))
    val (agent, property) = Files.readAllLines(cfg).takeLast(2)
    // The agent line has the form -agentpath:…=start,file=<snapshot>,flamegraph,<event>, and ends
    // with the event passed in.
    assertTrue(agent.startsWith("java-options=-agentpath:") && agent.contains("=start,file=") && agent.endsWith(",flamegraph,event=cpu"), agent)
    val snapshot = property.substringAfter("java-options=-D$ProfilingFilePath=")
    // The property must name the same file the agent writes to.
    assertEquals(agent.substringAfter(",file=").substringBefore(','), snapshot)

    // The restarted application runs with the property; the profiler has written its snapshot.
    System.setProperty(ProfilingFilePath, snapshot)
    // Writes the snapshot into home under its file name, standing in for the profiler's output.
    Files.writeString(home.resolve(snapshot.substringAfterLast('/')), "<html/>")
    withContext(context) { finishProfiling(host.plugins.single().pluginScope) }
    // Only the original option is left.
    assertEquals(listOf("java-options=-Xmx2g"), Files.readAllLines(cfg))
    val notification = NotificationEntity.all().last()
    assertEquals("Startup profiling" to snapshot, notification.title to notification.links.single().title)
  }

  @Test
  fun `finishing refuses a config file whose last lines are not the profiling options`() = runBlocking {
    System.setProperty(ProfilingFilePath, home.resolve("profile.html").toString())
    Files.writeString(cfg, "java-options=-Xmx2g\njava-options=-Dother=1\n")
    // The second to last option is -Dother=1 rather than an agent spec, so finishing throws.
    val refused = assertFailsWith<IllegalArgumentException> { withContext(context) { finishProfiling(host.plugins.single().pluginScope) } }
    assertTrue(refused.message!!.startsWith("Can't recognize startup profiling options in Fleet.cfg. The second to last option is not agent spec"), refused.message)
    // A refused file is left unchanged.
    assertEquals(listOf("java-options=-Xmx2g", "java-options=-Dother=1"), Files.readAllLines(cfg))
  }
}
