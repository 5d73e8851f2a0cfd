/*
 * Runs an SSH exec command in the caller's scope and returns its stdout only when the exit status
 * is zero; otherwise it logs the command's output and returns null.
 */
package fleet.ssh.frontend

import fleet.ssh.frontend.mina.SshExecCommand
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.reliableExecCommand(command: SshExecCommand): String? {
  // stdout is read concurrently, started before the exit code is awaited
  val stdReadJob = async { command.readStdout() }
  val exitCode = catching { command.exitStatus.await() }.getOrNull()?.exitCode

  // If awaiting the exit status throws, exitCode is null, and that case also takes this branch.
  return if (exitCode != 0) {
    if (SshHostSupervisor.logger.isWarnEnabled) SshHostSupervisor.logger.warn("Exit code for command $command was $exitCode, output: ${command.collectLog()}")
    null
  }
  else {
    stdReadJob.await()
  }
}
