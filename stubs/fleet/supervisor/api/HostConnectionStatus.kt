// Stand-in for the host's supervisor API: how the connection to a supervised host stands, as the host's UI shows it.
package fleet.supervisor.api

open class HostConnectionStatus(val byPlugin: Any? = null) {
  /** Connected; the host can be used. */
  object Ready : HostConnectionStatus()

  /** Not (or no longer) connected, trying again; [message] says why. */
  class Connecting(val message: String?, val details: String? = null) : HostConnectionStatus()

  override fun toString(): String = "HostConnectionStatus($byPlugin)"
}
