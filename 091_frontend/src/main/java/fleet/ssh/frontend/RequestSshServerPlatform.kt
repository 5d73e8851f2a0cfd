/*
 * Detects the SSH server's OS and architecture. It first parses uname output, then falls back to
 * Windows environment variables if uname throws or yields an unknown OS or arch; both results go
 * through Platform.fromUnameOutput.
 */
package fleet.ssh.frontend

import fleet.api.Arch
import fleet.api.Os
import fleet.api.Platform
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.util.normalizeLineEndings
import fleet.util.async.catching
import org.apache.sshd.client.session.ClientSession

internal suspend fun FleetSshConnection.requestSshServerPlatform(session: ClientSession): Platform {
  val unameKernel = catching { unameKernelResult(session) }
  if (unameKernel.isSuccess) {
    // Line endings are normalised and the trailing newline is removed, so the parser sees a single
    // line.
    val unameString = unameKernel.getOrThrow().normalizeLineEndings().removeSuffix("\n")
    val platform = Platform.fromUnameOutput(unameString)
    if (platform.os != Os.Other && platform.arch != Arch.other) {
      return platform
    }
  }
  // Fall back to the Windows OS and PROCESSOR_ARCHITECTURE env variables
  val envResult = catching { windowsOsStringResult(session) }
  if (envResult.isSuccess) {
    val windowsPlatform = Platform.fromUnameOutput(envResult.getOrThrow())
    if (windowsPlatform.os != Os.Other && windowsPlatform.arch != Arch.other) {
      return windowsPlatform
    }
  }
  else if (unameKernel.isFailure) {
    val querySshPlatformInfoFailedExceptions = listOfNotNull(envResult.exceptionOrNull())
    if (SshHostSupervisor.logger.isWarnEnabled) {
      SshHostSupervisor.logger.warn(querySshPlatformInfoFailedExceptions.first(), "Failed to obtain uname kernel string, while Windows OS env variable also failed.")
    }
  }
  // If uname threw, its exception is rethrown here; otherwise both results parsed to an unknown
  // platform, and the error below reports both raw strings.
  unameKernel.getOrThrow()

  error("Failed to parse both uname kernel string '${unameKernel.getOrNull()}' and Windows OS+PROCESSOR_ARCHITECTURE env variable '${envResult.getOrNull()}'")
}
