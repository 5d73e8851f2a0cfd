// Stand-in for the host's test runner API: the changes a test event makes to a node of a test tree, within a change.
package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestingState
import fleet.util.openmap.SerializableOpenMap

class TestNodeModifier(internal val scope: ChangeScope, val node: TestNodeEntity) {
  var title: String
    get() = node.title
    set(value) = scope.setValue(node.eid, TestNodeEntity.titleAttr, value)

  var status: TestingState?
    get() = node.status
    set(value) = scope.setValue(node.eid, TestNodeEntity.statusAttr, value)

  var duration: Long?
    get() = node.duration
    set(value) = scope.setValue(node.eid, TestNodeEntity.durationAttr, value)

  /** Adds a node below this one, in the same tree, titled by its id until [modifier] titles it. */
  fun addChild(id: LocalTestId, type: TestNodeType, modifier: TestNodeModifier.() -> Unit = {}): TestNodeEntity {
    val child = scope.new(TestNodeEntity) {
      it[TestNodeEntity.titleAttr] = id.value
      it[TestNodeEntity.metadataAttr] = SerializableOpenMap.empty()
      it[TestNodeEntity.parentAttr] = node
      it[TestNodeEntity.treeAttr] = node.tree
      it[TestNodeEntity.idAttr] = id
      it[TestNodeEntity.typeAttr] = type
    }
    TestNodeModifier(scope, child).modifier()
    return child
  }
}
