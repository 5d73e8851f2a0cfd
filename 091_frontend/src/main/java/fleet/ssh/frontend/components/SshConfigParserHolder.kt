/*
 * Builds one FleetSshConfigParser from a user path, or none when the path is null, so callers must
 * handle a null parser.
 */
package fleet.ssh.frontend.components

import fleet.kernel.plugins.PluginScope
import fleet.ssh.frontend.mina.FleetSshConfigParser
import java.nio.file.Path

class SshConfigParserHolder internal constructor(userPath: Path?, pluginScope: PluginScope) {
  val parser: FleetSshConfigParser? = userPath?.let {
    FleetSshConfigParser(
      true,
      false,
      it,
      pluginScope,
      true
    )
  }
}
