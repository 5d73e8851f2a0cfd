// Stand-in for the host's project model: a metadata value that a backend announces for a project root or a host, under a key.
package fleet.common.project

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement

data class ProjectMetaEntity(override val eid: EID) : Entity {
  val key: String by keyAttr
  val owner: Entity by ownerAttr
  val actualValue: JsonElement? by actualValueAttr

  companion object : DurableEntityType<ProjectMetaEntity>(ProjectMetaEntity::class, ::ProjectMetaEntity) {
    val keyAttr = requiredValue("key", String.serializer(), Indexing.INDEXED)
    /** The shared project root, or the service provider of the host. */
    val ownerAttr = requiredRef<Entity>("owner", RefFlags.CASCADE_DELETE_BY)
    val actualValueAttr = optionalValue("actualValue", JsonElement.serializer())
  }
}
