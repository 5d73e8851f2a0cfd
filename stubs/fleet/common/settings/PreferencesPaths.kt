// Stand-in for the host's settings (fleet.common.settings): the folder of the user's own settings on this machine.
package fleet.common.settings

import fleet.api.Os
import fleet.api.ProtocolPath

/** `~/.fleet` of this machine; null where the user's home is not known. */
fun fleetPreferencesPathRoot(): ProtocolPath? =
  System.getProperty("user.home")?.let { ProtocolPath.ofOrNull(it, Os.local()) }?.resolveChild(".fleet")
