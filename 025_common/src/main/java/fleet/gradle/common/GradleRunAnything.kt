/*
 * Looks up Gradle task names for a project root and returns the four base plugin tasks whenever
 * the root, a Java home or a task cache is missing. When there is no cache, it first makes one
 * shared request and waits for it to finish.
 */
package fleet.gradle.common

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity
import fleet.java.common.javaHomeFlow
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.waitFor
import kotlinx.coroutines.flow.first

private val BASE_PLUGIN_TASKS = listOf("clean", "check", "assemble", "build")

internal suspend fun fetchGradleTasks(projectId: ProjectRootId): List<String> {
  val projectRoot = entity(SharedProjectRootEntity.idAttr, projectId) ?: return BASE_PLUGIN_TASKS
  // Only the first Java home value emitted counts, and a null value returns before any request is
  // made.
  javaHomeFlow(projectRoot.fileAddress).first() ?: return BASE_PLUGIN_TASKS
  var tasksCache = entity(GradleTasksCache.sharedProjectRootEntityAttr, projectRoot)
  if (tasksCache == null) {
    val request = change {
      shared {
        // The upsert is keyed by the project root, so repeated calls reuse one request entity
        // instead of creating duplicates.
        upsert(GradleTasksRequestEntity, GradleTasksRequestEntity.sharedProjectRootEntityAttr, projectRoot) {}
      }
    }
    // the request entity is removed once the tasks have been collected
    waitFor { !request.exists() }
    // retry
    tasksCache = entity(GradleTasksCache.sharedProjectRootEntityAttr, projectRoot)
  }
  return tasksCache?.tasks ?: BASE_PLUGIN_TASKS
}
