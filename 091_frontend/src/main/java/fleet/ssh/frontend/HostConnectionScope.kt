package fleet.ssh.frontend

import fleet.supervisor.api.HostConnectionStatus
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking

/**
 * The scope of one SSH connection: the work it starts ends with it. SSHD calls back on its own
 * threads, and those calls wait for suspending work through [blockingAsync].
 */
class HostConnectionScope(
  coroutineScope: CoroutineScope,
  val hostStatusFlow: MutableStateFlow<HostConnectionStatus?> = MutableStateFlow(null),
) : CoroutineScope by coroutineScope {
  /** Runs [body] as a child of this scope, blocking the calling (SSHD) thread until it is done; a failure is rethrown here only. */
  fun <T> blockingAsync(body: suspend CoroutineScope.() -> T): T {
    val job = SupervisorJob(coroutineContext[Job])
    try {
      return runBlocking(coroutineContext.minusKey(ContinuationInterceptor) + job) { body() }
    }
    finally {
      job.complete()
    }
  }
}

/** The connection waits for the user (a passphrase, a password, an answer): the host shows it as not available until then. */
fun signalActionRequiredUnavailability(hostConnectionScope: HostConnectionScope) {
  hostConnectionScope.hostStatusFlow.value = HostConnectionStatus.Connecting("Waiting for user input")
}
