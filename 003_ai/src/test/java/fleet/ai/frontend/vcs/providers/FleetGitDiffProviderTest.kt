/*
 * Checks FleetGitDiffProvider.diff and the conversion of a commit with toGrazie against a real git
 * repository in a temporary folder. The test commits one file, changes it without staging, and
 * registers the folder as a repository worktree. It then compares the provider's output with the
 * git command line's own output.
 */
package fleet.ai.frontend.vcs.providers

import fleet.ai.frontend.vcs.toGrazie
import fleet.frontend.localFileAddress
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.log
import fleet.git.frontend.withGit
import fleet.git.protocol.VcsGraphQuery
import fleet.kernel.change
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class FleetGitDiffProviderTest {
  /**
   * Runs git in dir, reads its whole standard output, then waits for it to exit and returns the
   * text.
   */
  private fun git(dir: File, vararg args: String): String =
    ProcessBuilder(listOf("git") + args).directory(dir).start().let { process ->
      process.inputStream.bufferedReader().readText().also { process.waitFor() }
    }

  @Test
  fun `the diff of a repository's worktree is git's, the staged diff is empty, and a commit keeps its id and author for the cloud`() = runBlocking {
    val dir = Files.createTempDirectory("repo").toFile()
    git(dir, "init", "-q")
    git(dir, "config", "user.name", "Ann")
    git(dir, "config", "user.email", "ann@example.com")
    dir.resolve("a.txt").writeText("one\n")
    git(dir, "add", ".")
    git(dir, "commit", "-q", "-m", "first")
    // Rewritten after the commit and not staged, so the worktree diff shows one as removed and two
    // as added.
    dir.resolve("a.txt").writeText("two\n")
    val repository = change { new(RepositoryEntity) { it[RepositoryEntity.worktreeAttr] = localFileAddress(dir) } }
    try {
      val diff = FleetGitDiffProvider.diff(repository, emptyList(), false, false)
      assertEquals(git(dir, "diff", "--minimal"), diff)
      assertEquals(true, diff.contains("+two"))
      // With the last flag set to true the diff comes back empty, since nothing is staged.
      assertEquals("", FleetGitDiffProvider.diff(repository, emptyList(), false, true))

      // The log holds only the one commit made above.
      val commit = withGit(repository) { it.log(repository, VcsGraphQuery()).toList() }.single().commit
      val grazie = commit.toGrazie()
      // The commit id must be the full hash that git reports for HEAD.
      assertEquals(git(dir, "rev-parse", "HEAD").trim(), grazie.oid)
      assertEquals("Ann" to "ann@example.com", grazie.meta.author.name to grazie.meta.author.email)
      assertEquals("first", grazie.meta.subject)
    }
    finally {
      change { repository.delete() }
      dir.deleteRecursively()
    }
  }
}
