package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/**
 * The one current state of the cloud's service URL, replaced whenever the region changes.
 */
data class GrazieCloudUrlStateEntity(override val eid: EID) : Entity {
  val state: GrazieCloudUrlState by stateAttribute

  companion object : EntityType<GrazieCloudUrlStateEntity>(GrazieCloudUrlStateEntity::class, ::GrazieCloudUrlStateEntity) {
    val stateAttribute: Attributes<GrazieCloudUrlStateEntity>.Required<GrazieCloudUrlState> = requiredTransient("state")
  }
}
