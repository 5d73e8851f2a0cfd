// Stand-in for the host's workspace topology: a plug-in's services, offered by a provider named after them.
package fleet.workspace.topology

import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.ServicesBuilder
import fleet.kernel.plugins.ContributionScope

/** Offers what [body] registers through a new service provider "workspace:[name]", kept as a contribution. */
fun ContributionScope.workspaceServices(name: String, body: ServicesBuilder.() -> Unit): ServiceProviderEntity {
  val apis = ServicesBuilder().apply(body).apis
  val provider = ServiceProviderEntity.upsert(ServiceProviderEntity.providerIdAttr, "workspace:$name") {
    it[ServiceProviderEntity.apisAttr] = apis
  }
  contribute("workspace services", "$name: " + apis.keys.joinToString { it.descriptor.apiFqn.substringAfterLast('.') }, provider)
  return provider
}
