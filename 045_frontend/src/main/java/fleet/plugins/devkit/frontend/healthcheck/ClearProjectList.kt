/*
 * List update that discards the current projects and yields a new empty list.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.java.protocol.JvmProject

internal data object ClearProjectList : (List<JvmProject>) -> List<JvmProject> {
  override fun invoke(it: List<JvmProject>): List<JvmProject> = listOf()
}
