/*
 * Inside one change, creates an instance entity holding the address and a process entity linking
 * it to the workspace, then returns the process.
 */
package fleet.ai.frontend.api.agent.ideformer

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.WorkspaceEntity

internal fun createRunningProcess(
  change: ChangeScope,
  address: IdeformerAddress,
  workspace: WorkspaceEntity,
): RunningIdeformerProcessEntity {
  val instanceEntity =
    change.new(IdeformerInstanceEntity) {
      it[IdeformerInstanceEntity.address] = address
    }
  // The process points at the instance made just above.
  return change.new(RunningIdeformerProcessEntity) {
    it[RunningIdeformerProcessEntity.workspace] = workspace
    it[RunningIdeformerProcessEntity.instance] = instanceEntity
  }
}
