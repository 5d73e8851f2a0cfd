/*
 * Holds serializable launch parameters (task names, extra arguments, nullable Java home override)
 * satisfying PtyTaskLauncherParams.
 */
package fleet.plugins.amper.common

import fleet.api.FileAddress
import fleet.common.run.api.v2.PtyTaskLauncherParams
import kotlinx.serialization.Serializable

@Serializable
data class AmperParams(val tasks: List<String>, val args: List<String>, override val javaHome: FileAddress?) : PtyTaskLauncherParams
