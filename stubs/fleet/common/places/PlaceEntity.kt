// Stand-in for the host's places: one found place, with what its row shows.
package fleet.common.places

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.api.Location
import fleet.api.codeinsight.Access
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.kernel.DurableEntityType

data class PlaceEntity(override val eid: EID) : Entity {
  val location: Location by locationAttr
  val line: Long? by lineAttr
  val lineStartOffset: Long? by lineStartOffsetAttr
  val secondaryText: String? by secondaryTextAttr
  val filterPresentations: Set<Entity> by filterPresentationsAttr
  val targetsPresentation: List<UsagesTargetPresentation>? by targetsPresentationAttr
  val access: Access? by accessAttr

  companion object : DurableEntityType<PlaceEntity>(PlaceEntity::class, ::PlaceEntity) {
    val locationAttr = requiredTransient<Location>("location")
    val lineAttr = optionalTransient<Long>("line")
    val lineStartOffsetAttr = optionalTransient<Long>("lineStartOffset")
    val secondaryTextAttr = optionalTransient<String>("secondaryText")
    val filterPresentationsAttr = manyRef<Entity>("filterPresentations")
    val targetsPresentationAttr = optionalTransient<List<UsagesTargetPresentation>>("targetsPresentation")
    val accessAttr = optionalTransient<Access>("access")
  }
}
