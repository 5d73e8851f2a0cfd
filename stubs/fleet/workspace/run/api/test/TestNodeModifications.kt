// Stand-in for the host's test runner API: creating a test tree, changing its nodes and keeping what they print.
package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeMetadata
import fleet.common.run.api.test.TestNodeMetadataDomain
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestTreeEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.protocol.run.RunTask
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap

/** The test tree of a run of [runTask]; its root has the id "0" and the given [type]. */
fun ChangeScope.createTestTree(type: TestNodeType, runNode: RunNodeEntity?, runTask: RunTask, modifier: TestNodeModifier.() -> Unit = {}): TestTreeEntity {
  val root = new(TestNodeEntity) {
    it[TestNodeEntity.titleAttr] = runNode?.title ?: runTask.title
    it[TestNodeEntity.metadataAttr] = SerializableOpenMap.empty()
    it[TestNodeEntity.idAttr] = LocalTestId("0")
    it[TestNodeEntity.typeAttr] = type
  }
  val tree = new(TestTreeEntity) {
    it[TestTreeEntity.runTaskAttr] = runTask
    it[TestTreeEntity.rootAttr] = root
  }
  setValue(root.eid, TestNodeEntity.treeAttr, tree)
  TestNodeModifier(this, root).modifier()
  return tree
}

/** Changes the node within the running change. */
fun TestNodeEntity.modifyTestNode(modifier: TestNodeModifier.() -> Unit) {
  TestNodeModifier(DB.current.changeScope(), this).modifier()
}

/** Changes the node in a change of its own; answers what [modifier] answers. */
suspend fun <T> TestNodeEntity.modify(modifier: TestNodeModifier.() -> T): T =
  change { shared { TestNodeModifier(this, this@modify).modifier() } }

suspend fun TestNodeEntity.appendStdout(text: String) {
  change { shared { setValue(eid, TestNodeEntity.stdoutAttr, stdout + text) } }
}

suspend fun TestNodeEntity.appendStderr(text: String) {
  change { shared { setValue(eid, TestNodeEntity.stderrAttr, stderr + text) } }
}

/** Keeps [value] under [key] on the node; a value there already stays unless [overwrite]. */
fun <T : Any> TestNodeModifier.addMetadata(key: SerializableKey<T, TestNodeMetadataDomain>, value: T, overwrite: Boolean = false) {
  if (overwrite || node.metadata[key] == null) scope.setValue(node.eid, TestNodeEntity.metadataAttr, node.metadata.assoc(key, value))
}

fun <T : TestNodeMetadata<T>> TestNodeModifier.addMetadata(metadata: T) = addMetadata(metadata.key, metadata, overwrite = true)
