/*
 * List update that returns an empty list regardless of the current one; ProjectModelLoadTask
 * applies it on failure.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.java.protocol.JvmProject

internal data object ResetProjectList : (List<JvmProject>) -> List<JvmProject> {
  override fun invoke(it: List<JvmProject>): List<JvmProject> = emptyList()
}
