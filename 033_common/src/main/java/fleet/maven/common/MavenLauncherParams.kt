/*
 * Carries the inputs for launching a Maven executable as one serializable value; nullable fields
 * may be absent.
 */
package fleet.maven.common

import fleet.api.FileAddress
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization needs every property type here to be serializable too.
 */
@Serializable
data class MavenLauncherParams(
  val mavenExecutable: FileAddress,
  val javaHome: FileAddress?,
  val args: List<String>,
  val userSettings: ToolchainDescription?,
  val buildArgs: List<String>?
)
