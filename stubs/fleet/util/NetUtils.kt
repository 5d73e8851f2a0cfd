// Stand-in for the host's network utilities.
package fleet.util

import java.net.ServerSocket

object NetUtils {
  /** The address of this machine's loopback interface. */
  fun localHost(): String = java.net.InetAddress.getLoopbackAddress().hostAddress
}

/** A TCP port of this machine that nothing listens on now. */
fun NetUtils.findAvailableSocketPort(): Int = ServerSocket(0).use { it.localPort }
