/*
 * Serializable PtyTaskLauncherParams holding the file address of a Node executable and the
 * argument list to run it with.
 */
package fleet.plugins.javascript.common.runv2

import fleet.api.FileAddress
import fleet.common.run.api.v2.PtyTaskLauncherParams
import kotlinx.serialization.Serializable

@Serializable
data class NodeLauncherParams(val nodeExecutable: FileAddress, val args: List<String>) : PtyTaskLauncherParams
