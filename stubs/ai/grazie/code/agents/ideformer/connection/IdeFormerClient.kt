// Stand-in for the AI cloud client library: the client of an agent server; it connects over a plain socket, so an address where nothing listens fails with java.net.ConnectException.
package ai.grazie.code.agents.ideformer.connection

import ai.grazie.code.agents.ideformer.connection.auth.AuthConfigurationProvider
import io.ktor.client.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket

class IdeFormerClient(val config: IdeFormerClientConfig, val auth: AuthConfigurationProvider, val baseClient: HttpClient) {
  /** Opens a connection to the server; the agent protocol itself is not rebuilt, so a reached server is refused too. */
  suspend fun connect(): Nothing = withContext(Dispatchers.IO) {
    val connection = config.connectionConfig
    Socket().use { it.connect(InetSocketAddress(connection.host, connection.port), 5000) }
    throw ConnectException("The agent protocol of ${connection.url} is not available")
  }
}
