/*
 * Defines a database entity that optionally holds a transient progress provider for cloud login;
 * its companion declares the entity type and this attribute.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.SimpleProgressProvider

data class GrazieCloudLoginProgressEntity(override val eid: Int) : Entity {
  val progressProvider: SimpleProgressProvider? by GrazieCloudLoginProgressEntity.progressProvider

  companion object : EntityType<GrazieCloudLoginProgressEntity>(GrazieCloudLoginProgressEntity::class, ::GrazieCloudLoginProgressEntity) {
    /**
     * Being optional, the attribute reads as null when unset.
     */
    val progressProvider = optionalTransient<SimpleProgressProvider>("progressProvider")
  }
}
