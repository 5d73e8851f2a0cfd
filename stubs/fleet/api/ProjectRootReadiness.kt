// Stands in for the host platform's readiness of a project root: a backend answers an API's requests for it once the root is ready.
package fleet.api

import fleet.api.topology.ApiKey

@Suppress("UNUSED_PARAMETER")
fun ProjectRootStatus.isReadyForRequests(api: ApiKey<*>): Boolean = this is ProjectRootStatus.Ready

/** Whether the root is ready for requests of any API. */
fun ProjectRootStatus.isReadyForRequests(): Boolean = this is ProjectRootStatus.Ready
