package fleet.ssh.frontend

import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.exitCode
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.ssh.frontend.mina.SshExecCommand
import fleet.util.async.catching
import org.apache.sshd.client.session.ClientSession

private suspend fun awaitEnsureDirectoriesExitStatus(command: SshExecCommand) = command.exitStatus.await()

private suspend fun ensureRemoteCacheDirectory(
  command: SshExecCommand,
) {
  // A failure while awaiting the exit status is caught and gives a null exit code, so it is
  // reported as a failure like any nonzero code.
  val exitCode = catching { awaitEnsureDirectoriesExitStatus(command) }.getOrNull()?.exitCode
  if (exitCode == 0) return
  val message = "Creating remote cache directory failed with exit code $exitCode."
  throw UnexpectedProcessResultException(message, command.collectLog())
}

/**
 * Every supported OS yields <base>/JetBrains/Fleet; any other OS throws.
 */
private suspend fun resolveRemoteCacheDir(
  platform: Platform,
  connection: FleetSshConnection,
  session: ClientSession,
): ProtocolPath = when (platform.os) {
  // A failed or blank lookup is logged and falls back to echoing ~/.cache, whose trailing slash is
  // trimmed before children are appended.
  Os.Linux -> catching { xdgCacheHome(connection, session) }
    .onFailure { e -> if (SshHostSupervisor.logger.isWarnEnabled) SshHostSupervisor.logger.warn(e, "Error while fetching linux host cache directory") }
    .getOrNull()
    ?.takeIf { it.isNotBlank() }
    ?.let { ProtocolPath.of(it, platform.os) }
    ?.resolveChild("JetBrains")
    ?.resolveChild("Fleet")
    ?: executeEchoCommand(connection, session, echoCommand("~/.cache")).run(::trimTrailingSlash)
      .run { ProtocolPath.of(this, platform.os) }
      .resolveChild("JetBrains")
      .resolveChild("Fleet")
  Os.Windows -> catching { localAppData(connection, session) }
    .onFailure { e -> if (SshHostSupervisor.logger.isWarnEnabled) SshHostSupervisor.logger.warn(e, "Error while fetching windows host cache directory") }
    .getOrNull()
    ?.takeIf { it.isNotBlank() }
    ?.let { ProtocolPath.of(it, platform.os) }
    ?.resolveChild("JetBrains")
    ?.resolveChild("Fleet")
    ?: executeEchoCommand(connection, session, windowsEchoCommand("%USERPROFILE%\\AppData\\Local")).run(::trimTrailingSlash)
      .run { ProtocolPath.of(this, platform.os) }
      .resolveChild("JetBrains")
      .resolveChild("Fleet")
  // macOS has no lookup step and always uses the echoed ~/Library/Caches.
  Os.Macos -> executeEchoCommand(connection, session, echoCommand("~/Library/Caches")).run(::trimTrailingSlash)
    .run { ProtocolPath.of(this, platform.os) }
    .resolveChild("JetBrains")
    .resolveChild("Fleet")
  else -> error("Unsupported platform: $platform")
}
