// Stand-in for the host's run API: walking a run's tree and finding its request and project root.
package fleet.common.run.api

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.findProjectRoots
import fleet.protocol.run.RunTask

/** The root node of the tree this node is in. */
val RunNodeEntity.root: RunNodeEntity
  get() = generateSequence(this) { it.parent }.last()

/** The request that started the run whose root node is [node], or null. */
fun requestEntity(node: RunNodeEntity): RunTaskRequestEntity? = entity(RunTaskRequestEntity.runNodeAttr, node)

/** The project root that the task runs in: the innermost one holding its working folder. */
fun location(runTask: RunTask): SharedProjectRootEntity? = findProjectRoots(runTask.workingDir).firstOrNull()

/** A new run node with [title]; a node starts running. */
fun ChangeScope.RunNodeEntity(title: String, status: RunNodeStatus = RunNodeStatus.Running): RunNodeEntity = RunNodeEntity.new {
  it[RunNodeEntity.titleAttr] = title
  it[RunNodeEntity.statusAttr] = status
}
