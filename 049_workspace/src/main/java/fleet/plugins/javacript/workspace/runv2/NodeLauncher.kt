/*
 * Registers a Node command-line launcher under nodeLauncherId that runs the node executable with
 * the launcher's arguments in an output view, with the executable's directory added to PATH. A
 * debug launcher modifier and a debug observer are attached to the same id.
 */
package fleet.plugins.javacript.workspace.runv2

import fleet.api.getPathSeparator
import fleet.common.debug.v2.regularDebugTaskLauncherModifier
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.javascript.common.runv2.nodeLauncherId
import fleet.workspace.run.api.v2.cliTaskLauncher
import fleet.workspace.run.api.v2.displayOutputView
import fleet.workspace.run.api.v2.effectiveEnvironment
import fleet.workspace.run.api.v2.launcherModifier

fun ContributionScope.nodeLauncher() {
    cliTaskLauncher(nodeLauncherId) { taskControl ->
        val params = taskControl.launcherParams
        val exec = params.nodeExecutable.path.joinToString()
        val args = params.args
        // Put the directory of the node executable on the PATH
        val environment = effectiveEnvironment(true).let { environment ->
            environment.plus(
                "PATH" to listOfNotNull(
                    environment["PATH"],
                    params.nodeExecutable.path.parent()?.joinToString()
                ).joinToString(
                    separator = getPathSeparator(params.nodeExecutable.path.os)
                )
            )
        }

        // Existing PATH entries come first and the node directory is appended; when either is null
        // it is dropped, so a missing PATH yields just the node directory.
        displayOutputView(exec, args, environment = environment)
    }

    // Only the control is replaced; next still performs the launch with the debug environment
    // applied.
    launcherModifier(nodeLauncherId, regularDebugTaskLauncherModifier) { control, _, next ->
        next(control.withDebugEnv())
    }

    nodeDebugObserver(nodeLauncherId)
}
