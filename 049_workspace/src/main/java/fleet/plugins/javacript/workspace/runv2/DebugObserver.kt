/*
 * Attaches a PTY output observer that takes part only in debug runs of the given launcher, and
 * picks the observer type from the host platform and the launch kind.
 */
package fleet.plugins.javacript.workspace.runv2

import fleet.api.FileAddress
import fleet.api.isWindows
import fleet.common.debug.v2.regularDebugTaskLauncherModifier
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.common.run.api.v2.TaskLauncherId
import fleet.common.run.api.v2.cliTaskLauncherModifier
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.javascript.common.runv2.BrowserLauncherParams
import fleet.plugins.javascript.common.runv2.debugBrowserTaskLauncherModifier
import fleet.workspace.run.api.pty.PtyProcessInfo
import fleet.workspace.run.api.v2.PtyOutputObserver
import fleet.workspace.run.api.v2.ptyOutputObserver
import fleet.workspace.run.api.v2.taskParams

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

fun <T> ContributionScope.nodeDebugObserver(launcher: TaskLauncherId<T>) {
  ptyOutputObserver(launcher) {
    // Either debug modifier enables observation. A run with neither, or with no CLI modifier to
    // supply the directory, gets no observer.
    if (launchStepEntity.taskParams.get(debugBrowserTaskLauncherModifier) != null || launchStepEntity.taskParams.get(regularDebugTaskLauncherModifier) != null) {
      launchStepEntity.taskParams.get(cliTaskLauncherModifier)?.let {
        // The url comes only from the browser debug modifier, so regular debug runs pass null.
        createNodeDebugObserver(launchStepEntity, processInfoState, this, it.workingDir, launchStepEntity.taskParams.launcherParams is BrowserLauncherParams, launchStepEntity.taskParams.get(debugBrowserTaskLauncherModifier)?.url)
      }
    }
    else null
  }
}

fun createNodeDebugObserver(launchStepEntity: LaunchStepEntity<*>, processState: StateFlow<List<PtyProcessInfo>>, coroutineScope: CoroutineScope, contextDir: FileAddress, isBrowser: Boolean, url: String?): PtyOutputObserver {
  // A browser run whose context directory is on a Windows host gets a SimplePidObserver. Every
  // other case parses inspector URLs from the output.
  return if(isBrowser && isWindows(contextDir.path.os)) SimplePidObserver(launchStepEntity, processState, url, coroutineScope, contextDir.hostId)
  else NodeDebugOutputObserver(launchStepEntity, processState, url, coroutineScope, contextDir.hostId)
}
