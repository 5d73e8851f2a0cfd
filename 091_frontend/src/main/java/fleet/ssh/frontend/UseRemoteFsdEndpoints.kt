/*
 * Invokes body once in the caller's coroutine scope, passing the given endpoints entity, and
 * returns when body completes.
 */
package fleet.ssh.frontend

import fleet.supervisor.api.util.RemoteFsdEndpointsEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal suspend inline fun CoroutineScope.useRemoteFsdEndpoints(
  job: Job,
  crossinline body: suspend CoroutineScope.(RemoteFsdEndpointsEntity) -> Unit,
  remoteEndpoints: RemoteFsdEndpointsEntity,
) {
  body(remoteEndpoints)
}
