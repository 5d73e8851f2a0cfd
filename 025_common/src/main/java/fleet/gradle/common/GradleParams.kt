/*
 * Serializable launcher parameters that pair a Gradle run task with a nullable Java home required
 * by PtyTaskLauncherParams.
 */
package fleet.gradle.common

import fleet.api.FileAddress
import fleet.common.run.api.v2.PtyTaskLauncherParams
import fleet.gradle.protocol.GradleRunTask
import kotlinx.serialization.Serializable

@Serializable
data class GradleParams(
  val task: GradleRunTask,
  override val javaHome: FileAddress?,
) : PtyTaskLauncherParams
