/*
 * Runs the platform-built launch command on a given SSH session and parses its stdout lines into a
 * LauncherSuccess. If the output cannot be parsed, it throws an exception that carries the exit
 * code and the collected log.
 */
package fleet.ssh.frontend

import fleet.api.Platform
import fleet.api.lines
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.supervisor.api.util.LauncherSuccess
import fleet.supervisor.api.util.processLauncherOutput
import fleet.util.async.catching
import fleet.util.getOrElse
import kotlinx.coroutines.flow.consumeAsFlow
import org.apache.sshd.client.session.ClientSession

internal suspend fun launchShipViaSshSession(connection: FleetSshConnection, platform: Platform, commandParts: List<String>, clientSession: ClientSession): LauncherSuccess {
  val command = platform.buildCommand(commandParts)
  return connection.execNonInteractiveCommand(clientSession, command, true) { command ->
    processLauncherOutput(command.stdout.consumeAsFlow().lines())
      .getOrElse {
        // If getting the exit status fails, that failure is caught, so the message reads null
        // rather than hiding the launch error.
        val codeStr = catching { command.exitStatus.await() }.getOrNull()?.exitCode
        throw UnexpectedProcessResultException("Failed to launch fleet via ssh, process exited with code $codeStr", command.collectLog())
      }
  }
}
