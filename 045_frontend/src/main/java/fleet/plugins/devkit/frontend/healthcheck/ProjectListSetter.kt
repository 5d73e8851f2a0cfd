/*
 * Update function that ignores the current list and returns the project list captured at
 * construction.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.java.protocol.JvmProject

internal class ProjectListSetter(private val projects: List<JvmProject>) : (List<JvmProject>) -> List<JvmProject> {
  override fun invoke(it: List<JvmProject>): List<JvmProject> = projects
}
