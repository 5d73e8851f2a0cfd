// Stand-in for the host's test runner API: the test tree of one run, its root node and the run task.
package fleet.common.run.api.test

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import fleet.protocol.run.RunTask

data class TestTreeEntity(override val eid: EID) : Entity {
  val runTask: RunTask by runTaskAttr
  val root: TestNodeEntity by rootAttr

  companion object : DurableEntityType<TestTreeEntity>(TestTreeEntity::class, ::TestTreeEntity) {
    val runTaskAttr = requiredTransient<RunTask>("runTask")
    val rootAttr = requiredRef<TestNodeEntity>("root")
  }
}
