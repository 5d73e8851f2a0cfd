/*
 * Checks how the Ktor transport reports a web socket connection that cannot be made.
 */
package fleet.rpc.ktor

import fleet.rpc.core.TransportDisconnectedException
import io.ktor.client.engine.java.Java
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class KtorTransportTest {
  @Test
  fun `a web socket to a port where no server listens fails as a disconnect naming the url`() {
    // Binding port 0 and closing the socket at once gives a local port that, most likely, nothing
    // listens on.
    val port = ServerSocket(0).use { it.localPort }
    val url = "ws://127.0.0.1:$port/socket"
    val factory = Java.create().ktorTransportFactory(url, mapOf(workspaceSecretParameterName to "s"))
    val e = assertFailsWith<TransportDisconnectedException> {
      runBlocking { factory.connect { error("never connected") } }
    }
    assertEquals("Connection failed ($url)", e.message)
  }
}
