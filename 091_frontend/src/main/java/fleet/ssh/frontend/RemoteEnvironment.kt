package fleet.ssh.frontend

import fleet.ssh.frontend.mina.FleetSshConnection
import org.apache.sshd.client.session.ClientSession

/** The remote user's `$XDG_CACHE_HOME` (blank where unset). */
internal suspend fun xdgCacheHome(connection: FleetSshConnection, session: ClientSession): String =
  connection.executeEchoCommand(session, echoCommand("\$XDG_CACHE_HOME"))

/** The remote Windows user's `%LOCALAPPDATA%`. */
internal suspend fun localAppData(connection: FleetSshConnection, session: ClientSession): String =
  connection.executeEchoCommand(session, windowsEchoCommand("%LOCALAPPDATA%"))

/** What `uname -s -m` prints on the remote host. */
internal suspend fun FleetSshConnection.unameKernelResult(session: ClientSession): String =
  executeUnameEchoCommand(session)

/** The remote Windows host's `%OS% %PROCESSOR_ARCHITECTURE%`. */
internal suspend fun FleetSshConnection.windowsOsStringResult(session: ClientSession): String =
  executeEchoCommand(session, windowsEchoCommand("%OS% %PROCESSOR_ARCHITECTURE%"))
