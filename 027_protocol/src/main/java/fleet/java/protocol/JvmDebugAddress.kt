package fleet.java.protocol

import fleet.api.HostId
import kotlinx.serialization.Serializable

/**
 * Where a JVM waits for its debugger: a port on a host, and the host's name when it is not the one
 * the JVM runs on (null: that host's localhost). Shown as host:port.
 */
@Serializable
data class JvmDebugAddress(val hostId: HostId, val host: String?, val port: Int) {
  override fun toString(): String = "${host ?: "localhost"}:$port"
}
