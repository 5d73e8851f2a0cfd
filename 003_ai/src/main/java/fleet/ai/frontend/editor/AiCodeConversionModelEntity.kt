/*
 * Defines a database entity that holds one FleetCodeClassificationModel under the jetEnryModel
 * attribute.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class AiCodeConversionModelEntity(override val eid: EID) : Entity {

  val jetEnryModel: FleetCodeClassificationModel by JetEnryModelAttr

  companion object : EntityType<AiCodeConversionModelEntity>(AiCodeConversionModelEntity::class, ::AiCodeConversionModelEntity) {
    /**
     * Declared with requiredTransient, so creating this entity must set the model, as
     * aiCodeConversionTrackerChange does.
     */
    val JetEnryModelAttr = requiredTransient<FleetCodeClassificationModel>("jetEnryModel")
  }
}
