/*
 * Serializable launch parameters for a PTY task: a browser executable's file address, a URL, and
 * two string argument lists.
 */
package fleet.plugins.javascript.common.runv2

import fleet.api.FileAddress
import fleet.common.run.api.v2.PtyTaskLauncherParams
import kotlinx.serialization.Serializable

@Serializable
data class BrowserLauncherParams(
  val browserExecutable: FileAddress,
  val preUrlArgs: List<String>,
  val url: String,
  val postUrlArgs: List<String>,
) : PtyTaskLauncherParams
