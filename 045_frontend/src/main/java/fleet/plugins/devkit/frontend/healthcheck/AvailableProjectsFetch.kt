/*
 * Suspend function object that returns the projects reported by the given JVM project model API;
 * it also takes a coroutine scope.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.java.protocol.JvmProject
import fleet.java.protocol.JvmProjectModelApi
import kotlinx.coroutines.CoroutineScope

internal object AvailableProjectsFetch : suspend (CoroutineScope, JvmProjectModelApi) -> List<JvmProject> {
  override suspend fun invoke(scope: CoroutineScope, projectsService: JvmProjectModelApi): List<JvmProject> {
    // The remote result is passed through unchanged, and any exception propagates to the caller.
    return projectsService.getAvailableProjects()
  }
}
