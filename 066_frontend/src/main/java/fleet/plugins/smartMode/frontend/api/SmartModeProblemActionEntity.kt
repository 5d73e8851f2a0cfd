/*
 * Defines a database entity for one action offered on a smart-mode problem. Each property reads
 * its attribute from the entity with this eid. The companion declares those attributes and builds
 * instances from an EID.
 */
package fleet.plugins.smartMode.frontend.api

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.plugins.smartMode.common.api.SmartModeProblemId
import kotlinx.serialization.builtins.serializer
import elnovia.model.Action

data class SmartModeProblemActionEntity(override val eid: EID) : Entity {
  val title: String by TitleAttr
  val extendedTitle: String? by ExtendedTitleAttr
  val availability: Availability by AvailabilityAttr
  val action: Action by ActionAttr
  val order: Int by OrderAttr

  companion object : EntityType<SmartModeProblemActionEntity>(SmartModeProblemActionEntity::class, ::SmartModeProblemActionEntity) {
    /**
     * Indexed so that entities can be found by problem id. No property reads it, so it is reached
     * only through this attribute.
     */
    val SmartModeProblemIdAttr: Attributes<SmartModeProblemActionEntity>.Required<SmartModeProblemId> =
      requiredValue("smartModeProblemId", SmartModeProblemId.serializer(), Indexing.INDEXED)
    val TitleAttr: Attributes<SmartModeProblemActionEntity>.Required<String> = requiredValue("title", String.serializer())
    val ExtendedTitleAttr: Attributes<SmartModeProblemActionEntity>.Optional<String> = optionalValue("extendedTitle", String.serializer())
    val AvailabilityAttr: Attributes<SmartModeProblemActionEntity>.Required<Availability> = requiredValue("availability", Availability.serializer())
    /**
     * Unlike the other attributes, this one gets no serializer, so the Action object is held only
     * as a transient value.
     */
    val ActionAttr: Attributes<SmartModeProblemActionEntity>.Required<Action> = requiredTransient("action")
    val OrderAttr: Attributes<SmartModeProblemActionEntity>.Required<Int> = requiredValue("order", Int.serializer())
  }
}
