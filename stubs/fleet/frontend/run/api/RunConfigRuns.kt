// Stand-in for the host's frontend run API: a run configuration's project root, running it, and what the run panel shows beside one of a task type.
package fleet.frontend.run.api

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.findProjectDirectory
import fleet.common.fs.findProjectRoots
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.TaskType

/** The one project root [runConfigEntity] runs in; null where its folder lies in none or in several. */
fun singleSharedProjectRoot(runConfigEntity: RunConfigEntity): SharedProjectRootEntity? = when (runConfigEntity) {
  is RunTaskConfigEntity -> runConfigEntity.sharedProjectRootEntity
  is ProvidedRunConfigEntity -> runConfigEntity.sharedProjectRootEntity
  is DocumentBasedRunConfigEntity -> runConfigEntity.findProjectDirectory()?.let { findProjectRoots(it).singleOrNull() }
  else -> null
}

/** Starts a run of this configuration (debugged where [debug]): its run node. */
suspend fun RunConfigEntity.runConfigNode(debug: Boolean, origin: RunOrigin): RunNodeEntity = change {
  RunNodeEntity(if (debug) "Debug ${type.id}" else "Run ${type.id}")
}

/** Contributes [content] (kind "runUiExtension") to the run panel of a run configuration of [taskType]. */
fun ContributionScope.goToRunUiExtension(taskType: TaskType, content: @Composable ElnoviaContext.(RunConfigEntity) -> Unit) =
  contribute("runUiExtension", taskType.id, content)
