/*
 * Registers, for the given launcher, a pseudo-terminal output observer factory that creates a
 * WaitForAppStartedObserver only for launch steps carrying both the regular debug and CLI
 * modifiers.
 */
@file:JvmName("WaitForAppStartedObserverKt")

package fleet.java.workspace.v2

import fleet.common.debug.v2.regularDebugTaskLauncherModifier
import fleet.common.run.api.v2.TaskLauncherId
import fleet.common.run.api.v2.cliTaskLauncherModifier
import fleet.kernel.plugins.ContributionScope
import fleet.workspace.run.api.v2.taskParams
import fleet.workspace.run.api.v2.ptyOutputObserver

fun <L> ContributionScope.waitForAppStartedObserver(launcherId: TaskLauncherId<L>) {
  ptyOutputObserver(launcherId) {
    val launchStepEntity = launchStepEntity
    // When either modifier is absent, the factory returns null, so no observer is attached for
    // this step.
    if (launchStepEntity.taskParams[regularDebugTaskLauncherModifier] != null &&
        launchStepEntity.taskParams[cliTaskLauncherModifier] != null) {
      // The debugger address uses the host of the CLI working directory.
      WaitForAppStartedObserver(launchStepEntity, launchStepEntity.taskParams[cliTaskLauncherModifier]!!.workingDir.hostId)
    } else null
  }
}
