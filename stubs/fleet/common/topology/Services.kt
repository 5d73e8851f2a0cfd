// Stand-in for the host's topology: finding a provider's service and its metadata.
package fleet.common.topology

import com.jetbrains.rhizomedb.DB
import fleet.api.HostId
import fleet.kernel.SharedChange
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/** The service of [provider] for [key], or null when it offers none. */
fun <A : RemoteApi<*>> service(provider: ServiceProviderEntity, key: ApiKey<A>): Service<A>? =
  provider.apis[key]?.let { (api, meta) -> Service(provider, api as A, meta) }

@JvmName("serviceOf")
fun <A : RemoteApi<*>> ServiceProviderEntity.service(key: ApiKey<A>): Service<A>? = service(this, key)

val <M> Service<out RemoteApi<M>>.meta: M get() = metadata as M

@JvmName("getMetaOrNull")
fun <M> Service<out RemoteApi<M>>.getMeta(): M? = metadata as M?

/** A value a provider announces in its metadata map under [key]. */
class ProviderMetaKey<T>(val key: String, val valueSerializer: KSerializer<T>)

/** The host that a provider serves. */
val servingHostKey = ProviderMetaKey("servingHost", HostId.serializer())

internal fun hostProvider(host: Host): ServiceProviderEntity = DB.current.change(SharedChange) {
  ServiceProviderEntity.upsert(ServiceProviderEntity.providerIdAttr, "host:${host.hostId.uid}") {
    it[ServiceProviderEntity.metaAttr] = mapOf(servingHostKey.key to Json.encodeToJsonElement(servingHostKey.valueSerializer, host.hostId))
    it[ServiceProviderEntity.apisAttr] = emptyMap()
  }
}

/** Every service of [key] that a provider offers. */
fun <A : RemoteApi<*>> all(key: ApiKey<A>): List<Service<A>> = ServiceProviderEntity.all().mapNotNull { service(it, key) }
