/*
 * Defines a database entity type whose instances hold a schema kind class, its value serializer
 * and its validator, all as required transient attributes.
 */
package fleet.schema.common.impl

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.schema.common.api.ParametrizedConfigSchemaValidator
import kotlinx.serialization.KSerializer
import kotlin.reflect.KClass

data class ConfigSchemaEntity(override val eid: EID) : Entity {
  companion object : EntityType<ConfigSchemaEntity>(ConfigSchemaEntity::class, ::ConfigSchemaEntity) {
    /**
     * Only kind is declared with Indexing.INDEXED, so entities can be found by their kind class
     * through the index.
     */
    val kind: Attributes<ConfigSchemaEntity>.Required<KClass<out Any>> = requiredTransient<ConfigSchemaEntity, KClass<out Any>>("kind", Indexing.INDEXED)

    val serializer: Attributes<ConfigSchemaEntity>.Required<KSerializer<*>> = requiredTransient<ConfigSchemaEntity, KSerializer<*>>("serializer")

    val validator: Attributes<ConfigSchemaEntity>.Required<ParametrizedConfigSchemaValidator<*, *>> = requiredTransient<ConfigSchemaEntity, ParametrizedConfigSchemaValidator<*, *>>("validator")
  }

  /**
   * These instance properties delegate to the companion's attributes and read the values stored
   * for this entity's eid.
   */
  val kind: KClass<out Any> by ConfigSchemaEntity.kind
  val serializer: KSerializer<*> by ConfigSchemaEntity.serializer
  val validator: ParametrizedConfigSchemaValidator<*, *> by ConfigSchemaEntity.validator
}
