// Stand-in for the host's supervisor utilities: connecting to a remote file-system server (fsd). The host's file-system
// client is not part of this build: the endpoints are handed on, and no file system is mounted from them.
package fleet.supervisor.api.util

import fleet.common.topology.Filesystem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow

/** The file system mounted from these endpoints; none in this build. */
fun RemoteFsdEndpointsEntity.getAnyFilesystem(): Filesystem? = null

/** Runs [body] with the endpoints of the server [inputs] leads to, for as long as it runs. */
suspend fun withRemoteFsdConnection(inputs: StateFlow<RemoteFsdConnectionInput>, body: suspend CoroutineScope.(RemoteFsdEndpointsEntity) -> Unit) = coroutineScope {
  val ports = kotlinx.coroutines.flow.MutableStateFlow<Pair<LauncherSuccess, Int>?>(
    inputs.value.let { LauncherSuccess(it.address.substringAfterLast(':').toInt(), it.secret) to it.address.substringAfterLast(':').toInt() })
  body(RemoteFsdEndpointsEntity.new(ports))
}
