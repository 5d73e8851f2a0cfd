package fleet.ssh.frontend

import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope

// Runs the body with the endpoints while the watcher job is in use.
internal class RemoteFsdUseBlock(
  private val body: suspend CoroutineScope.(RemoteFsdEndpointsEntity) -> Unit,
  private val remoteEndpoints: RemoteFsdEndpointsEntity,
) : suspend (Job) -> Unit {
  override suspend fun invoke(job: Job) = coroutineScope { useRemoteFsdEndpoints(job, body, remoteEndpoints) }
}
