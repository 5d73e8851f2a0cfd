package fleet.ssh.frontend

import arrow.core.Either
import fleet.supervisor.api.ShipHostEntity
import fleet.util.UID
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/**
 * Connects to a host through [streamProvider] again and again: each time it ends (what it started ends with it),
 * [onCompletion] hears how; it connects again unless [onCompletion] ends it (see [restartUnless]).
 */
internal suspend fun hostConnect(
  streamProvider: suspend CoroutineScope.() -> Any?,
  onCompletion: suspend (Result<Any?>) -> Unit,
) {
  while (true) {
    val result = runCatching {
      coroutineScope { streamProvider().also { coroutineContext.cancelChildren() } }
    }
    currentCoroutineContext().ensureActive()
    onCompletion(result)
  }
}

/** Ends the connecting with the failure [failure] gives where [stop] holds; else it connects again after a pause. */
internal suspend fun restartUnless(stop: Boolean, failure: () -> Either<Nothing, SshConnectionFailed>) {
  if (stop) throw failure().getOrNull()!!
  delay(1.seconds)
}

/** The known host [hostId] of the SSH supervisor; its instance is the state installed on it. */
internal fun installedHostState(hostId: UID): ShipHostEntity =
  ShipHostEntity.bySupervisorKey(SshSupervisorKey).firstOrNull { it.hostId.get(UID.serializer()) == hostId }
  ?: error("No SSH host $hostId is known")
