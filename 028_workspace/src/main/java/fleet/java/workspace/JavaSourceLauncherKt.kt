/*
 * Registers the Java source run extensions in a contribution scope: a launcher, two preprocessors
 * and debug support, each keyed to the legacy Java source task type.
 */
@file:JvmName("JavaSourceLauncherKt")

package fleet.java.workspace

import fleet.common.run.api.DebugSupportEntity
import fleet.java.protocol.JavaSourceRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor

public fun ContributionScope.createJavaRunExtensions() {
  new(JavaSourceLauncher) {
    it[RunTaskLauncher.typeAttr] = JavaSourceRunTask.LEGACY_TYPE
  }
  new(JavaSourceRunPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = JavaSourceRunTask.LEGACY_TYPE
    // Only this preprocessor gets an order value here; the debug preprocessor is registered
    // without one.
    it[RunTaskPreprocessor.orderAttr] = 2
  }
  new(JpsAppLauncherDebugPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = JavaSourceRunTask.LEGACY_TYPE
  }
  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = JavaSourceRunTask.LEGACY_TYPE
  }
}
