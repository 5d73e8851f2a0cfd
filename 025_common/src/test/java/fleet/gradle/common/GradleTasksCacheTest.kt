/*
 * Checks that GradleTasksCache holds one entity per project root, and that updating a root
 * replaces its task list instead of adding a second cache.
 */
package fleet.gradle.common

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class GradleTasksCacheTest {
  @Test
  fun `update keeps one cache per project root and a second call replaces its tasks`() = runBlocking<Unit> {
    val (root, other) = change {
      // Two roots with distinct ids and paths "p0" and "p1".
      List(2) { n ->
        new(SharedProjectRootEntity) {
          it[SharedProjectRootEntity.idAttr] = ProjectRootId(UID.random())
          it[SharedProjectRootEntity.fileAddressAttr] = FileAddress(HostId(UID.random()), ProtocolPath(Root.Unix, listOf("p$n")))
        }
      }
    }
    change { shared { GradleTasksCache.update(root, listOf("build"), this) } }
    // Updating a second root in between must leave the first root's cache alone.
    change { shared { GradleTasksCache.update(other, listOf("other"), this) } }
    change { shared { GradleTasksCache.update(root, listOf("clean", "test"), this) } }
    // After two updates, root still has exactly one cache entity.
    assertEquals(1, GradleTasksCache.sharedProjectRootEntityAttr.entities(root).size)
    assertEquals(listOf("clean", "test"), GradleTasksCache.byProjectRoot(root)?.tasks)
    assertEquals(listOf("other"), GradleTasksCache.byProjectRoot(other)?.tasks)
  }
}
