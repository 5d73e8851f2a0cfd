/*
 * Database entity that pairs a function possibly yielding banner data with the position where that
 * banner belongs.
 */
package fleet.authentication.banners.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.authentication.banners.api.InlineBannerData
import fleet.authentication.banners.api.InlineBannerPosition

data class InlineBannerProducerEntity(override val eid: EID) : Entity {
  val producer: () -> InlineBannerData? by ProducerAttr
  val position: InlineBannerPosition by PositionAttr

  companion object : EntityType<InlineBannerProducerEntity>(InlineBannerProducerEntity::class, ::InlineBannerProducerEntity) {
    /**
     * Required transient attribute, because a function value is held in memory rather than
     * serialized.
     */
    val ProducerAttr = requiredTransient<() -> InlineBannerData?>("data-producer")
    /**
     * The position is stored through its serializer and indexed, so entities can be looked up by
     * position.
     */
    val PositionAttr = requiredValue("position", InlineBannerPosition.serializer(), Indexing.INDEXED)
  }
}
