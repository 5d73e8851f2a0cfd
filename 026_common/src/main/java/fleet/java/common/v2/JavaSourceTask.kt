/*
 * Holds one source file and java executable path for the "java-source" launcher; options and args
 * default to empty lists, so decoded data may omit them.
 */
package fleet.java.common.v2

import fleet.api.FileAddress
import fleet.common.run.api.v2.PtyTaskLauncherParams
import kotlinx.serialization.Serializable

@Serializable
data class JavaSourceTask(
  val sourceFile: FileAddress,
  val javaExecutablePath: String,
  val options: List<String> = emptyList(),
  val args: List<String> = emptyList(),
) : PtyTaskLauncherParams
