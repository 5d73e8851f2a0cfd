/*
 * Serializable PTY launcher parameters for a package manager executable: its arguments, target OS,
 * extra PATH text and optional project root.
 */
package fleet.plugins.javascript.common.runv2

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProjectRootId
import fleet.common.run.api.v2.PtyTaskLauncherParams
import kotlinx.serialization.Serializable

/**
 * The kotlinx.serialization plugin generates a serializer covering every constructor property, so
 * each property type must itself be serializable.
 */
@Serializable
data class NpmLauncherParams(
  val additionalPathEnv: String,
  val os: Os,
  val packageManagerExecutable: FileAddress,
  val args: List<String>,
  val isBatchUpdateCommand: Boolean,
  val projectRootId: ProjectRootId?,
) : PtyTaskLauncherParams
