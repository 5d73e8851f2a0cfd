package fleet.plugins.devkit.frontend.healthcheck

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.topology.ApiFqn
import fleet.api.topology.ApiKey

/**
 * A details renderer for the services of one API, found by the API's FQN. All attributes are transient.
 */
internal data class ServiceDetailsRendererEntity(override val eid: EID) : Entity {
  companion object : EntityType<ServiceDetailsRendererEntity>(ServiceDetailsRendererEntity::class, ::ServiceDetailsRendererEntity) {
    val rendererAttr = requiredTransient<ServiceDetailsRenderer<*>>("renderer")
    val apiKeyAttr = requiredTransient<ApiKey<*>>("apiKey")
    val apiFqnAttr = requiredTransient<ApiFqn>("apiFqn", Indexing.UNIQUE)
  }
}
