// Stand-in for the host's network utilities.
package fleet.util

import java.net.ServerSocket

object NetUtils

/** A TCP port of this machine that nothing listens on now. */
fun NetUtils.findAvailableSocketPort(): Int = ServerSocket(0).use { it.localPort }
