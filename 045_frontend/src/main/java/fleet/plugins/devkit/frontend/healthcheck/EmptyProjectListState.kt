/*
 * Zero-argument factory that returns an empty JVM project list.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.java.protocol.JvmProject

internal data object EmptyProjectListState : () -> List<JvmProject> {
  override fun invoke(): List<JvmProject> = listOf()
}
