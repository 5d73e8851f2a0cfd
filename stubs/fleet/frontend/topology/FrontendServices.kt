// Stand-in for the host's frontend topology: a plug-in's services in the frontend, offered by a provider named after them.
package fleet.frontend.topology

import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.ServicesBuilder
import fleet.kernel.plugins.ContributionScope

/** Offers what [body] registers through a new service provider "frontend:[name]", kept as a contribution. */
fun ContributionScope.frontendServices(name: String, body: ServicesBuilder.() -> Unit): ServiceProviderEntity {
  val apis = ServicesBuilder().apply(body).apis
  val provider = ServiceProviderEntity.upsert(ServiceProviderEntity.providerIdAttr, "frontend:$name") {
    it[ServiceProviderEntity.apisAttr] = apis
  }
  contribute("frontend services", "$name: " + apis.keys.joinToString { it.descriptor.apiFqn.substringAfterLast('.') }, provider)
  return provider
}
