/*
 * Tests the Spring Boot run support. The first test checks how a task's settings become JVM
 * options when no SpringBootApi is present, and how given active profiles merge into options that
 * already exist. The second checks that a port reported in a run's output is forwarded for as long
 * as the process lives.
 */
package fleet.workspace.spring.boot

import com.jetbrains.rhizomedb.exists
import fleet.frontend.localFileAddress
import fleet.frontend.localHostId
import fleet.java.protocol.JvmSourceSetId
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNullWithTimeout
import fleet.plugins.network.common.api.PortForwardingEntity
import fleet.protocol.run.RunTask
import fleet.spring.boot.protocol.SpringBootAdditionalParameter
import fleet.spring.boot.protocol.SpringBootTask
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.runProcess
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class SpringBootTest {
  /**
   * A fresh temporary folder serves as the working directory for both tests.
   */
  private val dir = localFileAddress(Files.createTempDirectory("boot").toFile())
  /**
   * In the expected options the disabled "off" override is dropped and the enabled "n" with an
   * empty value becomes plain -Dn; debugMode gives -Ddebug and the profile gives
   * -Dspring.profiles.active=dev.
   */
  private val task = SpringBootTask(
    "demo.App", JvmSourceSetId("demo.main"),
    debugMode = true,
    activeProfiles = listOf("dev"),
    overriddenProperties = listOf(SpringBootAdditionalParameter("off", "1", enabled = false), SpringBootAdditionalParameter("n", "")),
  )

  @Test
  fun `without a SpringBootApi the local settings make the options, and given profiles merge in front`() = runBlocking {
    assertNull(applySpringBootSettingsByBackend(dir, task))
    assertEquals(
      listOf("-Dn", "-Ddebug", "-XX:TieredStopAtLevel=1", "-noverify", "-Dspring.profiles.active=dev", "-Dspring.output.ansi.enabled=always"),
      applySpringBootSettings(task).options,
    )
    val configured = task.copy(options = listOf("-Xmx1g", "-Dspring.profiles.active=prod"))
    // The task's profile dev goes in front of prod from the options, joined into one flag, and
    // that flag moves to the front ahead of -Xmx1g.
    assertEquals(listOf("-Dspring.profiles.active=dev,prod", "-Xmx1g"), configured.withActiveProfilesOptionMerged().options)
  }

  @Test
  fun `a started port is forwarded while the run lasts`() = runBlocking {
    val host = PluginHost()
    host.load(SpringBootWorkspacePlugin())
    val processor = RunTaskOutputProcessor.all().filterIsInstance<SpringBootOutputProcessor>().single()
    val runTask = RunTask("app", SpringBootTask.LEGACY_TYPE, dir, Json.encodeToJsonElement(task))
    // The shell prints the line the output processor reacts to, then sleeps a second so that the
    // forwarding can be seen before the process ends.
    val output = runProcess("app", "sh", listOf("-c", "echo 'app started on port(s): 8080 (http)'; sleep 1"), dir,
                            scope = findPluginScope(SpringBootWorkspacePlugin))
    processor.processOutput(runTask, output)
    val forwarding = waitForNotNullWithTimeout(10_000) { PortForwardingEntity.all().firstOrNull { it.fromPort == 8080 } }
    assertEquals(localHostId, forwarding.fromHostId)
    // After the process exits, the forwarding entity must disappear, and the test waits up to ten
    // seconds for that.
    withTimeout(10_000) { waitFor { !forwarding.exists() } }
    host.stop()
  }
}
