package fleet.plugins.network.frontend.api

import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.shared
import fleet.plugins.network.common.api.getOrCreatePortForwarding
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Forwards [remotePort] of this host to [targetPort] on this machine (any free port when null),
 * records the forwarding, and lists it in the network dashboard. A port that is already forwarded
 * keeps its proxy. The proxy closes when its entity is deleted.
 */
suspend fun Host.visiblyForwardPort(pluginScope: PluginScope, remotePort: Int, targetPort: Int?): VisibleTcpProxyEntity {
  VisibleTcpProxyEntity.all().firstOrNull { it.fromHostId == hostId && it.fromPort == remotePort }?.let { return it }
  val server = withContext(Dispatchers.IO) { ServerSocket(targetPort ?: 0, 50, InetAddress.getLoopbackAddress()) }
  val proxy = change {
    shared { getOrCreatePortForwarding(remotePort, hostId) }
    VisibleTcpProxyEntity.new {
      it[VisibleTcpProxyEntity.fromHostIdAttr] = hostId
      it[VisibleTcpProxyEntity.fromPortAttr] = remotePort
      it[VisibleTcpProxyEntity.toPortAttr] = server.localPort
    }
  }
  pluginScope.launch(Dispatchers.IO) {
    while (true) {
      // Closing the server ends the wait for the next connection.
      val client = try { server.accept() } catch (e: SocketException) { break }
      val target = try { Socket(hostname, remotePort) } catch (e: IOException) { client.close(); continue }
      proxyConnection(client, target)
    }
  }
  proxy.onDispose(pluginScope) { server.close() }
  return proxy
}

private fun CoroutineScope.proxyConnection(client: Socket, target: Socket) {
  fun pipe(from: InputStream, to: OutputStream) = launch(Dispatchers.IO) {
    try {
      from.copyTo(to)
    }
    catch (e: IOException) {
      // The other side closed the connection.
    }
    finally {
      client.close()
      target.close()
    }
  }
  pipe(client.getInputStream(), target.getOutputStream())
  pipe(target.getInputStream(), client.getOutputStream())
}
