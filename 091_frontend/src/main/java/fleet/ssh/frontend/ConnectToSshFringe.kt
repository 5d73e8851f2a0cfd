package fleet.ssh.frontend

import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.ssh.frontend.mina.runSessionLoop
import fleet.supervisor.api.HostConnectionStatus
import fleet.util.async.DelayStrategy
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.apache.sshd.client.session.ClientSession

/**
 * Opens the SSH connection to [hostParams] and keeps it open (a new session after each drop) while the calling scope
 * lives; [setter] hears how it stands: the error, the state, the number of the attempt and of the failed attempts.
 * Fails with the error of the first connection.
 */
internal suspend fun CoroutineScope.connectToSshFringe(
  hostParams: SshHostParams,
  setter: (Exception?, ConnectionState, Int, Int) -> Unit,
): Result<FleetSshConnection> {
  val job = SupervisorJob(coroutineContext[kotlinx.coroutines.Job])
  val hostConnectionScope = HostConnectionScope(CoroutineScope(coroutineContext + job))
  val sessionFlow = MutableStateFlow<ClientSession?>(null)
  var attempt = 1
  var failedAttempts = 0
  setter(null, ConnectionState.Connecting, attempt, failedAttempts)
  val connected = CompletableDeferred<Unit>()
  hostConnectionScope.launch {
    hostConnectionScope.hostStatusFlow.collect { status ->
      when (status) {
        HostConnectionStatus.Ready -> setter(null, ConnectionState.Connected, attempt, failedAttempts)
        is HostConnectionStatus.Connecting -> setter(null, ConnectionState.Connecting, ++attempt, failedAttempts)
        else -> {}
      }
    }
  }
  hostConnectionScope.launch {
    try {
      runSessionLoop(this, sessionFlow, hostConnectionScope.hostStatusFlow, hostConnectionScope, job, DelayStrategy.exponential(1_000, 30_000), hostParams)
    }
    catch (e: Throwable) {
      connected.completeExceptionally(e)
      throw e
    }
  }
  hostConnectionScope.launch {
    sessionFlow.filterNotNull().first()
    connected.complete(Unit)
  }
  return runCatching {
    connected.await()
    FleetSshConnection(sessionFlow, job)
  }.onFailure { e ->
    setter(e as? Exception ?: RuntimeException(e), ConnectionState.Failed, attempt, ++failedAttempts)
    job.cancel()
  }
}
