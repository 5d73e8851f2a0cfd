/*
 * Runs a chained git command through runGitCommand in a fresh repository with one commit. It
 * checks that both commands report exit code 0 and that the log output holds the commit message.
 */
package fleet.ai.frontend.functions

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.localFileAddress
import fleet.kernel.change
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals

class ChatWithAccessGitCommandToolTest {
  private fun git(dir: File, vararg args: String) {
    // The identity is passed with -c on each call so commits work without a user config. waitFor
    // blocks until git exits, so the setup steps run in order.
    ProcessBuilder(listOf("git", "-c", "user.name=t", "-c", "user.email=t@example.org") + args).directory(dir).start().waitFor()
  }

  @Test
  fun `each command of a chain runs in the worktree and reports its exit code and output`() = runBlocking {
    val dir = Files.createTempDirectory("repo").toFile()
    git(dir, "init", "-q")
    dir.resolve("a.txt").writeText("a")
    git(dir, "add", "a.txt")
    git(dir, "commit", "-q", "-m", "first commit")
    // The repository is registered as a workspace root.
    val root = change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = localFileAddress(dir) } }
    try {
      val result = runGitCommand("git status && git log -1", dir.absolutePath)
      // Two matches of "Exit code: 0." mean each of the two chained commands succeeded.
      assertEquals(2, Regex("Exit code: 0\\.").findAll(result).count())
      assertContains(result, "first commit")
    }
    finally {
      change { root.delete() }
      dir.deleteRecursively()
    }
  }
}
