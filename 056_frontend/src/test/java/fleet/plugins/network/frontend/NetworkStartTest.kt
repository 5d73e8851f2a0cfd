/*
 * Runs the program's main with command words and splits stdout at each "> " prompt into one output
 * per command. It then checks what the forward-port action and the network view print. Before each
 * test every forwarding and proxy entity is deleted, and afterwards any entity or host the run
 * added is removed, so the tests do not affect each other.
 */
package fleet.plugins.network.frontend

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.plugins.network.common.api.PortForwardingEntity
import fleet.plugins.network.frontend.api.VisibleTcpProxyEntity
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.ServerSocket
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlinx.coroutines.runBlocking
import main
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach

/** The network jobs as a user reaches them from the start: its `action` and `view` commands. */
class NetworkStartTest {
  private val forwardPort = "network/forward-port"

  /** Runs the start with [args]; what each command printed, beginning with the command. */
  private fun start(vararg args: String): List<String> {
    val printed = ByteArrayOutputStream()
    val stdout = System.out
    // Output goes into a buffer until main returns, and the finally block restores the real stdout
    // even if main throws.
    System.setOut(PrintStream(printed, true))
    try {
      main(arrayOf(*args))
    }
    finally {
      System.setOut(stdout)
    }
    // Everything before the first prompt is dropped. For example, "x\n> a\n1\n> b\n2" gives
    // ["a\n1", "b\n2"].
    return printed.toString().substringAfter("\n> ").split("\n> ")
  }

  /**
   * These snapshots are taken when the test instance is built, before the test body runs, so
   * nothingLeft removes only what came later.
   */
  private val entitiesBefore = DB.current.describeAll().keys
  private val hostsBefore = Host.all()

  @BeforeEach
  fun noForwardings() = runBlocking {
    // The deletion runs in one change so every test starts with no forwarding.
    change { (PortForwardingEntity.all() + VisibleTcpProxyEntity.all()).forEach { it.delete() } }
  }

  /** The start leaves nothing behind for the other tests: no entity (such as its workspace) and no host. */
  @AfterEach
  fun nothingLeft() = runBlocking {
    // Every entity id missing from the snapshot is deleted, and ids with no entity left are
    // skipped.
    change { (DB.current.describeAll().keys - entitiesBefore).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    (Host.all() - hostsBefore.toSet()).forEach { Host.unregister(it) }
  }

  @Test
  fun `forward-port forwards the port typed into its goto panel and opens the network view, and a query that is not a port forwards nothing`() {
    // The ";" words separate the commands, so the two outputs belong to the two actions.
    val (forwarded, failed) = start("action", forwardPort, "9000", ";", "action", forwardPort, "80a")
    assertContains(forwarded, "Text \"Request forward from 9000 to 0\"")
    assertContains(forwarded, "opened network\n")
    assertContains(forwarded, "Text \"FSD:9000 -> \"")
    // The proxy entity must belong to the workspace-host host and carry a numeric local port.
    assertContains(forwarded, Regex("created VisibleTcpProxyEntity \\d+: fromHostId=.*workspace-host.*, fromPort=9000, toPort=\\d+"))
    // "80a" is not a port, so the panel must report a parse failure and nothing may be created or
    // opened.
    assertContains(failed, "Text \"Failed to parse port\"")
    assertFalse("created" in failed || "opened" in failed)
  }

  @Test
  fun `the network view lists each forwarding in a row, and a row's close button removes it`() {
    // This port was free a moment ago and is used as the explicit local port in the "local:remote"
    // query.
    val localPort = ServerSocket(0).use { it.localPort }
    // There are four outputs: the empty view, two forwardings, and the view with its click.
    val (none, _, _, listed) = start("view", "network", ";", "action", forwardPort, "9001", ";", "action", forwardPort, "$localPort:9002", ";",
                                     "view", "network", "click", "close")
    assertFalse("Row" in none)
    // Text before "clicked close" is the listing before the click, and the rest is after it.
    val (before, after) = listed.split("clicked close\n")
    assertEquals(listOf("FSD:9001 -> ", "FSD:9002 -> "), Regex("Text \"(FSD:[^\"]*)\"").findAll(before).map { it.groupValues[1] }.toList())
    assertContains(before, "Link \"http://localhost:$localPort\"")
    // The first row's button was clicked, so only the 9002 row remains and the 9001 proxy entity
    // must be deleted.
    assertEquals(listOf("FSD:9002 -> "), Regex("Text \"(FSD:[^\"]*)\"").findAll(after).map { it.groupValues[1] }.toList())
    assertContains(after, Regex("deleted VisibleTcpProxyEntity \\d+: .*fromPort=9001,"))
  }

  @Test
  fun `an unknown action or view id is told, and the start goes on`() {
    val printed = start("action", "no/such-action", ";", "view", "no-such-view", ";", "view", "network")
    assertEquals(listOf("action no/such-action\nno plug-in contributes action no/such-action",
                        "view no-such-view\nno plug-in contributes view no-such-view"), printed.take(2))
    // The third command still runs and renders a Column.
    assertContains(printed[2], "Column")
  }
}
