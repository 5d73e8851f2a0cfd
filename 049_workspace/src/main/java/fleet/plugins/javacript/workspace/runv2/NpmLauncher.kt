/*
 * Registers an npm CLI task launcher that runs the package manager executable with the given
 * arguments in an output view, with any extra PATH entries appended. For batch update commands,
 * each backend indexing service of the project root is told a batch change started, and is told it
 * finished once the task completes.
 */
package fleet.plugins.javacript.workspace.runv2

import com.jetbrains.rhizomedb.entity
import fleet.api.pathSeparator
import fleet.common.debug.v2.regularDebugTaskLauncherModifier
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.projectServices
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.javascript.common.runv2.npmLauncherId
import fleet.plugins.smartMode.protocol.BackendIndexingStatusApi
import fleet.workspace.run.api.v2.cliTaskLauncher
import fleet.workspace.run.api.v2.displayOutputView
import fleet.workspace.run.api.v2.effectiveEnvironment
import fleet.workspace.run.api.v2.launcherModifier
import kotlinx.coroutines.launch

fun ContributionScope.npmLauncher() {
    cliTaskLauncher(npmLauncherId) { params ->
        val indexingStatusApis: List<BackendIndexingStatusApi>? = params.launcherParams.projectRootId?.let { projectRootId ->
            entity(SharedProjectRootEntity.idAttr, projectRootId)?.let {
                // Stays null when there is no project root id or no matching entity, which skips
                // batch reporting.
                projectServices(BackendIndexingStatusApi, it)?.map { it.api }
            }
        }
        // Batch updates are reported to the backend indexers from start until the task completes
        if (params.launcherParams.isBatchUpdateCommand && indexingStatusApis != null) {
            for (api in indexingStatusApis) {
                // The !! cannot fail here, because the list is only non-null when projectRootId
                // was non-null.
                api.reportBatchChangeStarted(params.launcherParams.projectRootId!!)
            }

            completionSignal.invokeOnCompletion {
                contributorScope.launch {
                    indexingStatusApis.forEach { it.reportBatchChangeFinished(params.launcherParams.projectRootId!!) }
                }
            }
        }

        val executable = params.launcherParams.packageManagerExecutable.path.joinToString()
        val ideEnv = effectiveEnvironment(withInheritedEnv = true)

        // Example: PATH "/usr/bin" plus "/opt/node/bin" with ":" gives "/usr/bin:/opt/node/bin";
        // if both are null, PATH is set to "".
        val finalEnv = ideEnv + ("PATH" to listOfNotNull(
            ideEnv["PATH"],
            params.launcherParams.additionalPathEnv
        ).joinToString(separator = params.launcherParams.os.pathSeparator))

        displayOutputView(
            executable = executable,
            arguments = params.launcherParams.args,
            environment = finalEnv,
        )
    }
    // Hands the next launcher in the chain the parameters with the debug environment added.
    launcherModifier(npmLauncherId, regularDebugTaskLauncherModifier) { params, _, nextLauncher ->
        nextLauncher(params.withDebugEnv())
    }
    nodeDebugObserver(npmLauncherId)
}
