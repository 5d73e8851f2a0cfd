/*
 * Serializable value holding extensions keyed by JpsBuildExtensionKey plus file addresses of a
 * Java executable and two tool files.
 */
package fleet.java.common.v2

import fleet.api.FileAddress
import fleet.java.protocol.JpsBuildExtensionKey
import kotlinx.serialization.Serializable

@Serializable
data class JpsBuildMeta(
    val extensions: Map<JpsBuildExtensionKey, JpsBuildExtension>,
    val javaExecutable: FileAddress,
    val jpsStandaloneTool: FileAddress,
    val jpsWrapperTool: FileAddress
)
