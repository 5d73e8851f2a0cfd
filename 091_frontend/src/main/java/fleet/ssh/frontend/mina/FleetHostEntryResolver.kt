/*
 * Builds the SSH host configuration entry that the Apache MINA SSHD client connects with. The work
 * runs through connectionScope.blockingAsync. A FleetSshConfigParser does the lookup when one
 * exists; otherwise a default entry is filled in from the call's arguments. The suspend factory
 * create must be used to build an instance, because it decides from the dock context whether a
 * parser exists.
 */
package fleet.ssh.frontend.mina

import fleet.dock.api.DockPaths
import fleet.dock.connectors.CommonDockPathKeys
import fleet.ssh.frontend.HostConnectionScope

import java.net.SocketAddress
import java.nio.file.Paths

import org.apache.sshd.client.config.hosts.HostConfigEntryResolver
import org.apache.sshd.common.AttributeRepository
import org.apache.sshd.common.util.OsUtils

internal class FleetHostEntryResolver private constructor(private val parser: FleetSshConfigParser?,
                                                          private val connectionScope: HostConnectionScope
) : HostConfigEntryResolver {

  override fun resolveEffectiveHost(
    host: String,
    port: Int,
    localAddress: SocketAddress?,
    username: String?,
    proxyJump: String?,
    context: AttributeRepository?): FleetHostConfigEntry {
    return connectionScope.blockingAsync {
      // When there is no parser, or the parser returns null, a default entry is built. For
      // example, host "srv", port 0 and a blank username give hostName "srv", port 22 and the
      // current OS user.
      parser?.resolveEffectiveHost(host, port, username) ?: FleetHostConfigEntry().apply{
        hostName = host
        this.username = if (username == null || username.isBlank()) OsUtils.getCurrentUser() else username
        this.port = if (port > 0) port else 22
      }
    }
  }

  companion object {
    suspend fun create(connectionScope: HostConnectionScope,
                       strict: Boolean = true,
                       useOpenssh: Boolean = true) : FleetHostEntryResolver {
      return FleetHostEntryResolver(
        DockPaths.fromContext().getPath(CommonDockPathKeys.userHomePath)?.let {
          val userHome = Paths.get(it)
          FleetSshConfigParser(strict, useOpenssh, userHome, connectionScope)
        },
        connectionScope
      )
    }
  }

}
