/*
 * Decides whether a remote launcher exists from an SSH command's output, logging a warning with
 * the exit code and output when it does not.
 */
package fleet.ssh.frontend

import fleet.api.lines
import fleet.ssh.frontend.mina.SshExecCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.toList

private suspend fun CoroutineScope.launcherExists(command: SshExecCommand, launcherRemotePathString: String): Boolean {
  val stdoutStr = async { command.stdout.consumeAsFlow().lines().toList().joinToString("\n") }.await()
  // Trimming lets "exist" pass with surrounding newlines or spaces; any other text, including
  // empty output, means the launcher is absent.
  if (stdoutStr.trim() == "exist") return true
  if (SshHostSupervisor.logger.isWarnEnabled) SshHostSupervisor.logger.warn("Failed to check for launcher $launcherRemotePathString existence. Was the file removed? Code: ${command.exitStatus.await().exitCode} $stdoutStr")
  return false
}
