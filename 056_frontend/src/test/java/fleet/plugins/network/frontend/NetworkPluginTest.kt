/*
 * Drives the network plug-in end to end. It checks its contributions, then confirms a port through
 * the forward-port goto provider. After that it checks the recorded forwarding, a round trip
 * through the local proxy, and the dashboard row with its close button. Last, it checks a proxy
 * whose remote port has no listener.
 */
package fleet.plugins.network.frontend

import elnovia.model.ActionContext
import fleet.api.HostId
import fleet.common.topology.Host
import fleet.common.topology.LocalFilesystem
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.shownViews
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.runUntilIdle
import fleet.navigation.frontend.api.networkViewTypeId
import fleet.plugins.network.common.api.PortForwardingEntity
import fleet.plugins.network.frontend.api.VisibleTcpProxyEntity
import fleet.util.UID
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlinx.coroutines.runBlocking

class NetworkPluginTest {
  @Test
  fun `forwarding a port records it, forwards it and lists it in the dashboard`() = runBlocking {
    val host = PluginHost().apply { load(NetworkPlugin()) }
    // The contributions must appear in exactly this order.
    assertEquals(listOf("action: network/forward-port", "gotoProvider: forward-port", "viewType: network", "worker: forwarding ports"),
                 host.plugins.single().contributionScope.contributions.map { "${it.kind}: ${it.name}" })
    // The host is named localhost, so the proxy's target socket reaches the echo service on this
    // machine, and the forwarding must carry this host's id.
    val workspaceHost = Host(HostId(UID("workspace-host")), LocalFilesystem, "localhost").also { Host.register(it) }
    // The workspace's service: echoes one line.
    val service = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    // The echo thread serves a single connection: it reads one line and writes it back without a
    // newline, then closes, which ends the client's readLine.
    thread { service.accept().use { it.getOutputStream().write(it.getInputStream().bufferedReader().readLine().toByteArray()) } }
    val window = change { new(WindowEntity) }

    val context = ActionContext().put(FleetDataKeys.window, window)
    val provider = ForwardPortGotoProvider(findPluginScope(NetworkPlugin))
    val answer = host.runUntilIdle { provider.confirm(context, "${service.localPort}") }
    // The answer names 0 as the local port because the query gave none. The proxy's real port is
    // read back from toPort.
    assertEquals("Request forward from ${service.localPort} to 0", answer.getOrThrow())

    val forwarding = PortForwardingEntity.all().single()
    assertEquals(service.localPort to workspaceHost.hostId, forwarding.fromPort to forwarding.fromHostId)
    val proxy = VisibleTcpProxyEntity.all().single()
    // Bytes sent to toPort on loopback must come back from the echo service through both pipes.
    Socket(InetAddress.getLoopbackAddress(), proxy.toPort).use {
      it.getOutputStream().write("ping\n".toByteArray())
      assertEquals("ping", it.getInputStream().bufferedReader().readLine())
    }

    val dashboard = shownViews.last { it.typeId == networkViewTypeId.id }
    val listed = dashboard.render()
    // The row shows the remote port and links the proxy's local port.
    assertContains(listed.printTree(), "Text \"FSD:${service.localPort} -> \"")
    assertContains(listed.printTree(), "Link \"http://localhost:${proxy.toPort}\"")
    // After close is clicked, the next render must have no FSD row.
    host.runUntilIdle { listed.click("close") }
    assertFalse("FSD" in dashboard.render().printTree())

    // A port that no service listens on: each client's connection is closed, and the next one is still served.
    val closedPort = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { it.localPort }
    host.runUntilIdle { provider.confirm(context, "$closedPort") }
    val refusing = VisibleTcpProxyEntity.all().single { it.fromPort == closedPort }
    // This runs twice, to show that a refused target does not end the accept loop: each client
    // must read end of stream (-1) within the 5-second timeout.
    repeat(2) {
      Socket(InetAddress.getLoopbackAddress(), refusing.toPort).use {
        it.soTimeout = 5000
        assertEquals(-1, it.getInputStream().read())
      }
    }
    host.stop()
  }
}
