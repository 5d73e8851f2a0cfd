/*
 * Tells whether the tool can be configured under a project root by passing the tool and the root's
 * file address to isConfigurable.
 */
package fleet.plugins.javacript.workspace

import fleet.common.code.formatter.ExternalReformatTool
import fleet.common.code.formatter.isConfigurable
import fleet.common.fs.SharedProjectRootEntity

internal class JsToolConfigurableLambda(
  private val tool: ExternalReformatTool,
): (SharedProjectRootEntity) -> Boolean {
  override operator fun invoke(firstArg: SharedProjectRootEntity): Boolean {
    return isConfigurable(tool, firstArg.fileAddress)
  }
}
