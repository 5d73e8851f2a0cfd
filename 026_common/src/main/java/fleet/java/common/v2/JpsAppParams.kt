/*
 * Serializable launch parameters for a PTY-based task launcher: which app task to run, its root
 * location, and the Java executable.
 */
package fleet.java.common.v2

import fleet.api.FileAddress
import fleet.common.run.api.v2.PtyTaskLauncherParams
import fleet.java.protocol.JpsAppRunTask
import kotlinx.serialization.Serializable

@Serializable
data class JpsAppParams(
    val appTask: JpsAppRunTask,
    val taskRoot: FileAddress,
    val javaExecutable: String
) : PtyTaskLauncherParams
