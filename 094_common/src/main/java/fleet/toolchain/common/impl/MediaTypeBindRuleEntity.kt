/*
 * Defines a durable entity that binds a toolchain rule to one media type. It is registered
 * together with ToolchainRule, and its media type is read through the companion's attribute.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.MediaType
import fleet.kernel.DurableEntityType

internal data class MediaTypeBindRuleEntity(override val eid: EID) : Entity, ToolchainRule {
  val mediaType: MediaType by mediaTypeAttr

  companion object : DurableEntityType<MediaTypeBindRuleEntity>(
    MediaTypeBindRuleEntity::class,
    ::MediaTypeBindRuleEntity,
    ToolchainRule
  ) {
    /**
     * Indexed, so rule entities can be found by their media type.
     */
    val mediaTypeAttr = requiredValue<MediaType>("mediaType", MediaType.serializer(), Indexing.INDEXED)
  }

}
