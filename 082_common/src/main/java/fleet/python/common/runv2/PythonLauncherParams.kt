/*
 * Python launch parameters hold the argument list, the interpreter toolchain and an optional
 * project root, serialized through kotlinx.serialization so they can be used with
 * PythonLauncherId.
 */
package fleet.python.common.runv2

import fleet.api.ProjectRootId
import fleet.common.run.api.v2.PtyTaskLauncherParams
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.serialization.Serializable

@Serializable
data class PythonLauncherParams(val arguments: List<String>,
                                val interpreter: ToolchainDescription,
                                val projectRootId: ProjectRootId?) : PtyTaskLauncherParams
