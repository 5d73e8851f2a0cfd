/*
 * Builds a temporary workspace with .git folders under a and b/c and a plain folder b/d, then
 * registers it as a workspace root. It waits up to 10 s for the plugin's workers to index the two
 * repositories. indexed() keeps only the expected addresses, so other repositories in the shared
 * snapshot do not affect the check.
 */
package fleet.git.workspace

import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.localFileAddress
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.kernel.waitFor
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class GitWorkspacePluginTest {
  @Test
  fun `the repositories of a workspace root are discovered and indexed`() = runBlocking {
    val dir = Files.createTempDirectory("ws").toFile()
    // b/d has no .git, so it must not be indexed.
    listOf("a/.git", "b/c/.git", "b/d").forEach { dir.resolve(it).mkdirs() }
    val host = PluginHost()
    host.load(GitWorkspacePlugin())
    val root = change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = localFileAddress(dir) } }
    try {
      val expected = listOf(localFileAddress(dir.resolve("a")), localFileAddress(dir.resolve("b/c")))
      fun indexed(): List<FileAddress> = GitIndexSnapshot.all().single().snapshot.repositories.filter { it in expected }
      withTimeout(10_000) { waitFor { indexed().size == 2 } }
      assertEquals(expected, indexed())
      assertEquals(GitIndexStatus.Initialized, GitIndexSnapshot.all().single().status)
    }
    finally {
      host.stop()
      change { root.delete() }
    }
  }
}
