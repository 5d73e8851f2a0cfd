package fleet.ssh.frontend

import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.getExitCode
import fleet.common.withProgress
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.ssh.frontend.mina.retry
import fleet.util.async.catching
import kotlinx.coroutines.async
import org.apache.sshd.client.session.ClientSession

internal suspend fun FleetSshConnection.executeEchoCommand(session: ClientSession, rawCommand: String, withLogging: Boolean = true): String = execNonInteractiveCommand(session, rawCommand, withLogging) { command ->
  val stdout = async { readEchoStdout(command) }
  // A failure to read the exit code leaves it null instead of failing the call, so marker output
  // alone can still succeed.
  val exitCode = catching {
    readExitCode(command)
  }.getOrNull()?.getExitCode()
  val echoResult = extractEchoResult(stdout.await())
  // Found markers take precedence over the exit code: a non-zero or null code is only logged.
  if(echoResult != null) {
    if(exitCode != 0) SshHostSupervisor.logger.warn { "Echo result was returned, but exit code was $exitCode" }
    return@execNonInteractiveCommand echoResult
  }
  if(!withLogging) {
    // Without logging, the raw stdout goes into the message, with blank output shown as a
    // placeholder.
    error("Unexpected remote host command output: ${stdout.await().ifBlank { "<empty_response>" }} (Exit code: $exitCode)")
  } else {
    throw UnexpectedProcessResultException(
      "Unexpected remote host command output.",
      command.collectLog()
    )
  }
}

internal fun echoCommand(text: String) = "echo FLEET_ECHO_START $text FLEET_ECHO_END"

internal fun windowsEchoCommand(text: String) =
  "cmd /C echo FLEET_ECHO_START${text}FLEET_ECHO_END"

// Returns the text between the start and end echo markers, or null if the start marker is absent.
private fun extractEchoResult(text: String) = text.split("FLEET_ECHO_START", "FLEET_ECHO_END").getOrNull(1)?.trim()

/**
 * Strips every trailing '/' and '\', so "C:\dir\\" gives "C:\dir" and a bare "/" gives an empty
 * string.
 */
fun String.trimTrailingSlash(): String = trimEnd('/', '\\')

internal suspend fun FleetSshConnection.getAbsolutePath(platform: Platform, rawPath: String): ProtocolPath = retry { session ->
  val path = when (platform.os) {
    Os.Windows -> executeEchoCommand(session, windowsEchoCommand(rawPath)).trimTrailingSlash()
    else -> executeEchoCommand(session, echoCommand(rawPath)).trimTrailingSlash()
  }
  ProtocolPath.of(path = path, os = platform.os)
}

internal suspend fun FleetSshConnection.getRemoteCacheDir(platform: Platform): ProtocolPath = retry { session ->
  withProgress("Fetching remote host cache directory", action = remoteCacheDirBlock(platform, this, session))
}
