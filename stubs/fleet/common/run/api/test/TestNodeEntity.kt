// Stand-in for the host's test runner API: a node of a test tree (a suite or a test), with the metadata its events carried.
package fleet.common.run.api.test

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.get
import fleet.kernel.DurableEntityType
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.serializer

data class TestNodeEntity(override val eid: EID) : Entity {
  val title: String by titleAttr
  val parent: TestNodeEntity? by parentAttr
  val metadata: SerializableOpenMap<TestNodeMetadataDomain> by metadataAttr
  /** The tree the node belongs to, its id there, its kind, state and run time (ms); unset on a node made outside a tree. */
  val tree: TestTreeEntity? by treeAttr
  val id: LocalTestId get() = this[idAttr] ?: LocalTestId(eid.toString())
  val type: TestNodeType? by typeAttr
  val status: TestingState? by statusAttr
  val duration: Long? by durationAttr
  /** What the test printed on each stream. */
  val stdout: String get() = this[stdoutAttr] ?: ""
  val stderr: String get() = this[stderrAttr] ?: ""
  /** The nodes below this one, the first added first. */
  val childNodes: List<TestNodeEntity> get() = DB.current.entitiesWith(parentAttr, this).map { it as TestNodeEntity }

  companion object : DurableEntityType<TestNodeEntity>(TestNodeEntity::class, ::TestNodeEntity) {
    val titleAttr = requiredValue("title", String.serializer())
    val parentAttr = optionalRef<TestNodeEntity>("parent", RefFlags.CASCADE_DELETE_BY)
    val metadataAttr = requiredTransient<SerializableOpenMap<TestNodeMetadataDomain>>("metadata")
    val treeAttr = optionalRef<TestTreeEntity>("tree", RefFlags.CASCADE_DELETE_BY)
    val idAttr = optionalValue("id", LocalTestId.serializer())
    val typeAttr = optionalValue("type", TestNodeType.serializer())
    val statusAttr = optionalValue("status", TestingState.serializer())
    val durationAttr = optionalValue("duration", Long.serializer())
    val stdoutAttr = optionalTransient<String>("stdout")
    val stderrAttr = optionalTransient<String>("stderr")
  }
}
