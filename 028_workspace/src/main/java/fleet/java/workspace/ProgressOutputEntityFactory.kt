/*
 * Inside a change scope, creates a progress output entity that starts at ratio zero and is
 * subscribed to the previous output's run node.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.run.api.output.ProgressOutputEntity
import fleet.workspace.run.api.RunOutput

internal class ProgressOutputEntityFactory(private val previousOutput: RunOutput) : (ChangeScope) -> ProgressOutputEntity {
  override fun invoke(scope: ChangeScope): ProgressOutputEntity = scope.new(ProgressOutputEntity) {
    it[ProgressOutputEntity.ratioAttr] = 0f
    it[ProgressOutputEntity.ptyOutputSubscriberEntityAttr] = previousOutput.runNodeEntity
  }
}
