/*
 * Loads ToolboxPlugin, takes its supervisor contribution and supervises host "h" while a handler
 * collects messages from the supervisor's java.util.logging logger. The dock can't start, because
 * createToolboxClient gives a client with no app, so the call throws. The test checks that message
 * and the two log lines in order, and always removes the handler.
 */
package fleet.toolbox.frontend

import fleet.kernel.plugins.PluginHost
import fleet.kernel.rete.query
import fleet.supervisor.api.ShipHostSupervisor
import fleet.supervisor.api.SuperviseHostScope
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlinx.coroutines.runBlocking

class ToolboxPluginTest {
  @Test
  fun `supervising a host logs the launch, and starting its dock fails without the Toolbox app`() = runBlocking {
    val host = PluginHost()
    val logged = mutableListOf<String>()
    val logger = Logger.getLogger(ToolboxShipSupervisor::class.java.name)
    val handler = object : Handler() {
      // Keeps only the message text of each record, which is what the assertion compares.
      override fun publish(record: LogRecord) { logged.add(record.message) }
      override fun flush() = Unit
      override fun close() = Unit
    }
    logger.addHandler(handler)
    try {
      val loaded = host.load(ToolboxPlugin())
      @Suppress("UNCHECKED_CAST")
      val supervisor = loaded.contributionScope.contributions.single { it.kind == "shipHostSupervisor" }.value
        as ShipHostSupervisor<ToolboxRemoteHostId, Unit, ToolboxWorkspaceParams>
      // The error comes from ToolboxClient's app check, raised while the remote dock is being
      // started.
      val failure = assertFailsWith<IllegalStateException> {
        with(supervisor) { SuperviseHostScope().supervise(ToolboxRemoteHostId("h"), query { }) { error("no ships are hosted") } }
      }
      assertEquals("The Toolbox app is not running on this machine", failure.message)
      assertEquals(
        listOf("Launching Toolbox supervisor for host ToolboxRemoteHostId(hostname=h)", "Starting a remote dock on a host ToolboxRemoteHostId(hostname=h)"),
        logged,
      )
    }
    finally {
      logger.removeHandler(handler)
      host.stop()
    }
  }
}
