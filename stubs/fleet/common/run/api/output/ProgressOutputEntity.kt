// Stand-in for the host's run API: a progress bar shown with a run's output, its ratio between 0 and 1.
package fleet.common.run.api.output

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class ProgressOutputEntity(override val eid: EID) : Entity {
  val ratio: Float by ratioAttr

  companion object : EntityType<ProgressOutputEntity>(ProgressOutputEntity::class, ::ProgressOutputEntity) {
    val ratioAttr = requiredValue("ratio", Float.serializer())
    val ptyOutputSubscriberEntityAttr = optionalRef<Entity>("ptyOutputSubscriberEntity")
  }
}
