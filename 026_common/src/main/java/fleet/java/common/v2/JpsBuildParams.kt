/*
 * Serializable pairing of a JpsBuildRunTask with its root FileAddress, usable wherever
 * PtyTaskLauncherParams is expected.
 */
package fleet.java.common.v2

import fleet.api.FileAddress
import fleet.common.run.api.v2.PtyTaskLauncherParams
import fleet.java.protocol.JpsBuildRunTask
import kotlinx.serialization.Serializable

@Serializable
data class JpsBuildParams(
    val buildTask: JpsBuildRunTask,
    val taskRoot: FileAddress
) : PtyTaskLauncherParams
