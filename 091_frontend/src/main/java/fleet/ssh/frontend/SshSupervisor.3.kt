package fleet.ssh.frontend

import fleet.api.Platform
import fleet.api.isWindows
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.ssh.frontend.mina.retry
import fleet.util.async.catching
import org.apache.sshd.client.session.ClientSession

internal suspend fun FleetSshConnection.executeUnameEchoCommand(
  session: ClientSession,
  withLogging: Boolean = true,
): String {
  // Both $() and backtick forms, bare and absolute paths, so some candidate can work if the shell
  // lacks one syntax or uname is off PATH.
  val candidates = sequenceOf(
    "$(uname -s -m)",
    "`uname -s -m`",
    "$(/bin/uname -s -m)",
    "`/bin/uname -s -m`",
    "$(/usr/bin/uname -s -m)",
    "`/usr/bin/uname -s -m`",
  )

  val unameResults = mutableListOf<Result<String?>>()

  // Return the first successful result
  candidates.firstNotNullOfOrNull { candidate ->
    catching {
      // Output still containing "uname" means the substitution was echoed literally rather than
      // run, and blank output means nothing ran; both are rejected so the next candidate is tried.
      executeEchoCommand(session, echoCommand(candidate), withLogging).takeIf { !(it.isBlank() || it.contains("uname")) }
    }.also {
      unameResults.add(it)
    }.getOrNull()
  }?.let { return it }

  // If all failed, throw with the collected outputs
  if (withLogging) {
    // Rejected-but-successful results have no exception and are dropped, so this log may be empty.
    val outputLog = unameResults.mapNotNull {
      it.exceptionOrNull().let { exception ->
        if (exception is UnexpectedProcessResultException) exception.outputLog else exception?.message
      }
    }.joinToString("\n")
    throw UnexpectedProcessResultException("Unexpected remote host command output.",
                                           outputLog)
  }
  else {
    val error = unameResults.mapNotNull {
      it.exceptionOrNull().let { exception ->
        exception?.message
      }
    }.joinToString("\n")
    throw IllegalStateException("No remote command candidate succeeded. Results: $error")
  }
}

internal suspend fun FleetSshConnection.launcherExists(
  platform: Platform,
  launcherRemotePathString: String,
) = retry { session ->
  val unlikelyToTurnOutToBeAFallbackLauncherPath = platform.quotePathArgument(launcherRemotePathString)

  if (platform.os.isWindows) {
    val result = catching {
      // A failure here counts as "absent" and is only logged.
      executeEchoCommand(session, "if exist $unlikelyToTurnOutToBeAFallbackLauncherPath echo exist", true).contains("exist")
    }
    result.onFailure {
      SshHostSupervisor.logger.warn(it) { "Exception while checking for $launcherRemotePathString existence" }
    }
    result.getOrDefault(false)
  }
  else {
    val candidates = sequenceOf(
      "$(test -x $unlikelyToTurnOutToBeAFallbackLauncherPath && echo exist)",
      "`test -x $unlikelyToTurnOutToBeAFallbackLauncherPath && echo exist`",
    )

    candidates.any { command ->
      val result = catching {
        executeEchoCommand(session, echoCommand(command), true).takeIf { it.contains("exist") }
      }
      result.onFailure {
        SshHostSupervisor.logger.warn(it) { "Exception while checking for $launcherRemotePathString existence with command $command" }
      }
      result.getOrNull() != null
    }
  }
}
