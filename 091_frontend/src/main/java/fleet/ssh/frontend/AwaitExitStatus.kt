/*
 * Waits for the exec command's exit status, returning it or the caught failure as a Result.
 */
package fleet.ssh.frontend

import fleet.api.ExitStatus
import fleet.ssh.frontend.mina.SshExecCommand
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.awaitExitStatus(command: SshExecCommand): Result<ExitStatus> = catching {
  command.exitStatus.await()
}
