/*
 * Registers the entities that handle legacy JPS app run tasks: the launcher, three preprocessors
 * and debug support. Each one is tagged with JpsAppRunTask.LEGACY_TYPE.
 */
package fleet.java.workspace

import fleet.common.run.api.DebugSupportEntity
import fleet.java.protocol.JpsAppRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor

fun ContributionScope.createJpsRunExtensions() {
  new(JpsAppLauncher) {
    this[RunTaskLauncher.typeAttr] = JpsAppRunTask.LEGACY_TYPE
  }

  new(JpsAppRunPreprocessor) {
    this[RunTaskPreprocessor.typeAttr] = JpsAppRunTask.LEGACY_TYPE
    // Two preprocessors get order 2, while the debug preprocessor sets no order attribute.
    this[RunTaskPreprocessor.orderAttr] = 2
  }

  new(JpsAppLauncherDebugPreprocessor) {
    this[RunTaskPreprocessor.typeAttr] = JpsAppRunTask.LEGACY_TYPE
  }

  new(fleet.java.workspace.BuildJpsDependenciesPreprocessor) {
    this[RunTaskPreprocessor.typeAttr] = JpsAppRunTask.LEGACY_TYPE
    this[RunTaskPreprocessor.orderAttr] = 2
  }

  new(DebugSupportEntity) {
    this[DebugSupportEntity.typeAttr] = JpsAppRunTask.LEGACY_TYPE
  }
}
