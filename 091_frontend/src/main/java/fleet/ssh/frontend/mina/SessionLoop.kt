/*
 * Keeps an SSH session to one host alive in a retry loop. Each pass waits the current delay,
 * creates a session, publishes it to sessionFlow, marks the host Ready if the session is open,
 * then suspends until the session closes. A clean close resets the delay to zero, so reconnection
 * is immediate. Failures go to handleSessionError, which logs, may report a Connecting status and
 * returns the next backoff delay from the DelayStrategy, or rethrows when the error is not
 * retried. The owning SshClient is stopped after every created session, whether it closed or
 * failed.
 */
package fleet.ssh.frontend.mina

import fleet.ssh.frontend.HostConnectionScope
import fleet.ssh.frontend.SshHostParams
import fleet.ssh.frontend.SshReports
import fleet.ssh.frontend.parse
import fleet.supervisor.api.HostConnectionStatus
import fleet.util.async.DelayStrategy
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import org.apache.sshd.client.SshClient
import org.apache.sshd.client.session.ClientSession

internal suspend fun runSessionLoop(
  scope: CoroutineScope,
  sessionFlow: MutableStateFlow<ClientSession?>,
  hostStatusFlow: MutableStateFlow<HostConnectionStatus?>,
  hostConnectionScope: HostConnectionScope,
  job: Job,
  delayStrategy: DelayStrategy,
  hostParams: SshHostParams,
) {
  // Starts at zero so the first connection attempt happens without waiting.
  var currentDelay = 0L
  while (scope.isActive) {
    delay(currentDelay)
    runCatching {
      // If this fails before any session has ever been published, handleSessionError rethrows and
      // the loop ends.
      createSession(hostParams, hostConnectionScope)
    }.onFailure { ex ->
      currentDelay = handleSessionError(
        hostParams = hostParams,
        currentDelay = currentDelay,
        delayStrategy = delayStrategy,
        hostStatusFlow = hostStatusFlow,
        ex = ex,
        sessionFlow = sessionFlow,
        scope = scope,
        job = job
      )
    }.onSuccess { session ->
      sessionFlow.value = session
      if (session.isOpen) hostStatusFlow.update { HostConnectionStatus.Ready }
      try {
        awaitSessionClose(session)
        currentDelay = 0
      }
      catch (ex: Exception) {
        currentDelay = handleSessionError(
          hostParams = hostParams,
          currentDelay = currentDelay,
          delayStrategy = delayStrategy,
          hostStatusFlow = hostStatusFlow,
          ex = ex,
          sessionFlow = sessionFlow,
          scope = scope,
          job = job
        )
      }
      finally {
        (session.parentPropertyResolver as SshClient).stop()
      }
    }
  }
}

private fun handleSessionError(hostParams: SshHostParams,
                               currentDelay: Long,
                               delayStrategy: DelayStrategy,
                               hostStatusFlow: MutableStateFlow<HostConnectionStatus?>,
                               ex: Throwable,
                               sessionFlow: MutableStateFlow<ClientSession?>,
                               scope: kotlinx.coroutines.CoroutineScope,
                               job: Job): Long {
  // Without an established session or once the scope is inactive, the error is not retried
  if (sessionFlow.value == null || !scope.isActive) {
    // A cancellation also cancels the given job before it propagates, so work tied to that job
    // stops too.
    if (ex is CancellationException)
      job.cancel(ex)
    throw ex
  }
  val errorInfo = parse(ex, hostParams)
  val msg = "SSH connection failed. Current delay: $currentDelay. ${errorInfo.logMessage}"
  if (errorInfo.reportStatus == SshReports.SshStatus.UNKNOWN_ERROR) {
    FleetSshConnection.logger.error(ex) { msg }
  } else {
    FleetSshConnection.logger.warn(ex) { msg }
  }
  // The status changes to Connecting only on the first failure in a row. Later retries with a
  // nonzero delay keep the status as it is.
  if (currentDelay == 0L) {
    hostStatusFlow.update { HostConnectionStatus.Connecting(errorInfo.title) }
  }
  return delayStrategy.nextDelay(currentDelay)
}
