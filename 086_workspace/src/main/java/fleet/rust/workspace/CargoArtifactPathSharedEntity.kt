package fleet.rust.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

/**
 * The executable that cargo built for a debugged run task, by the id of that task.
 */
data class CargoArtifactPathSharedEntity(override val eid: EID) : Entity {
  val runTaskId: String by runTaskIdAttr
  val path: String by pathAttr

  companion object : DurableEntityType<CargoArtifactPathSharedEntity>(CargoArtifactPathSharedEntity::class, ::CargoArtifactPathSharedEntity) {
    val runTaskIdAttr = requiredValue("runTaskId", String.serializer(), Indexing.UNIQUE)
    val pathAttr = requiredValue("path", String.serializer())
  }
}
