// Stand-in for the host's settings: the path of a host's own settings file, `.fleet/settings.json` in the user's home there.
package fleet.common.settings

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.topology.Host

fun topLevelSettingsPath(host: Host): ProtocolPath =
  (host.fs.userHome?.path ?: ProtocolPath.of(System.getProperty("user.home"), Os.local())).child(".fleet", "settings.json")
