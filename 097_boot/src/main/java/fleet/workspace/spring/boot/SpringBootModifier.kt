/*
 * Registers two contributions for the JPS application launcher. The first is a launcher modifier
 * that rewrites the app task's options with Spring Boot settings and then hands the updated params
 * to the next launcher. The second is a PTY output observer that creates a port observer only for
 * launches carrying the Spring Boot modifier's parameters.
 */
package fleet.workspace.spring.boot

import fleet.common.run.api.v2.cliTaskLauncherModifier
import fleet.common.run.api.v2.withLauncherParams
import fleet.java.common.v2.JpsAppLauncherID
import fleet.kernel.plugins.ContributionScope
import fleet.spring.boot.common.SpringBootLauncherModifier
import fleet.workspace.run.api.v2.launcherModifier
import fleet.workspace.run.api.v2.ptyOutputObserver
import fleet.workspace.run.api.v2.taskParams

fun ContributionScope.springBootModifier() {
  launcherModifier(JpsAppLauncherID, SpringBootLauncherModifier) { params, original, nextLauncher ->
    val jpsParams = params.launcherParams
    // Options are taken from the JPS app task rather than from the original, so the branch below
    // tests what the app task carries.
    val springBootTask = original.copy(options = jpsParams.appTask.options)

    val nextTask = if (springBootTask.options.isNotEmpty()) {
      springBootTask.withActiveProfilesOptionMerged()
    }
    else {
      // With no options set, backend-derived settings are tried first, and a null result falls
      // back to applySpringBootSettings.
      applySpringBootSettingsByBackend(jpsParams.taskRoot, springBootTask) ?: applySpringBootSettings(springBootTask)
    }

    // Only the options go back into the JPS params, and every other field of the computed task is
    // dropped.
    val newParams = jpsParams.copy(appTask = jpsParams.appTask.copy(options = nextTask.options))
    nextLauncher(params.withLauncherParams(newParams))
  }
}

fun ContributionScope.springBootPortObserver() {
  ptyOutputObserver(JpsAppLauncherID) {
    // Only observe ports of launches modified by the Spring Boot launcher modifier
    launchStepEntity.taskParams.run {
      if (get(SpringBootLauncherModifier) != null) {
        // The !! throws if the CLI task launcher modifier's params are absent from this launch.
        val hostId = get(cliTaskLauncherModifier)!!.workingDir.hostId
        SpringBootPortObserver(this@ptyOutputObserver, this@springBootPortObserver.contributorScope, hostId)
      }
      else {
        null
      }
    }
  }
}
