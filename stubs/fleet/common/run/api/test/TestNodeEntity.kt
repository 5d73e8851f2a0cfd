// Stand-in for the host's test runner API: a node of a test tree (a suite or a test), with the metadata its events carried.
package fleet.common.run.api.test

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.serializer

data class TestNodeEntity(override val eid: EID) : Entity {
  val title: String by titleAttr
  val parent: TestNodeEntity? by parentAttr
  val metadata: SerializableOpenMap<TestNodeMetadataDomain> by metadataAttr

  companion object : DurableEntityType<TestNodeEntity>(TestNodeEntity::class, ::TestNodeEntity) {
    val titleAttr = requiredValue("title", String.serializer())
    val parentAttr = optionalRef<TestNodeEntity>("parent", RefFlags.CASCADE_DELETE_BY)
    val metadataAttr = requiredTransient<SerializableOpenMap<TestNodeMetadataDomain>>("metadata")
  }
}
