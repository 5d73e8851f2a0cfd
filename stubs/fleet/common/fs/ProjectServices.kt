// Stand-in for the host's file-system model: the services that serve a project root (those of its host).
package fleet.common.fs

import fleet.api.HostId
import fleet.api.topology.ApiKey
import fleet.common.topology.Service
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.service
import fleet.common.topology.servingHostKey
import fleet.rpc.RemoteApi
import kotlinx.serialization.json.Json

/** The services for [key] of the providers that serve the host of [projectRoot]. */
fun <A : RemoteApi<*>> projectServices(key: ApiKey<A>, projectRoot: SharedProjectRootEntity): List<Service<A>> =
  ServiceProviderEntity.all()
    .filter { provider ->
      provider.meta?.get(servingHostKey.key)?.let { Json.decodeFromJsonElement(HostId.serializer(), it) } == projectRoot.fileAddress.hostId
    }
    .mapNotNull { service(it, key) }

/** The one service for [key] that serves [projectRoot], or null where none (or more than one) does. */
fun <A : RemoteApi<*>> singleProjectService(key: ApiKey<A>, projectRoot: SharedProjectRootEntity): Service<A>? =
  projectServices(key, projectRoot).singleOrNull()
