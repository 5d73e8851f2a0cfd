/*
 * Durable database entity that stores one cloud configuration, read through a property backed by
 * the companion's required attribute.
 */
package fleet.ai.cloud.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

data class SharedGrazieCloudConfigurationEntity(override val eid: EID) : Entity {
  val configuration: GrazieCloudConfiguration by Configuration

  companion object : DurableEntityType<SharedGrazieCloudConfigurationEntity>(
    SharedGrazieCloudConfigurationEntity::class, ::SharedGrazieCloudConfigurationEntity
  ) {
    /**
     * The value is required and is stored through the configuration type's serializer.
     */
    val Configuration = requiredValue("configuration", GrazieCloudConfiguration.serializer())
  }
}
