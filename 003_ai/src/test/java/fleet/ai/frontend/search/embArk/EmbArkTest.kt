/*
 * Checks two parts of the embeddings search: the repository names tried for a git remote, and the
 * authentication error while nobody is signed in. The second test loads only authentication and
 * takes the error from obtainGrazieCloudConfigurationForEmbArk. It then sets a staging token and
 * expects the search tool to throw with that same error's text. The token is reset in finally.
 */
package fleet.ai.frontend.search.embArk

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.functions.context.SearchInEmbeddingsTool
import fleet.ai.frontend.settings.AiStagingSettings
import fleet.authentication.AuthenticationPlugin
import fleet.common.settings.changeLocal
import fleet.git.frontend.GitRemote
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs

class EmbArkTest {
  @Test
  fun `a remote gives its owner and name, then its name, then the key of a known alias`() {
    // For a remote ending in org/repo.git, the names are owner and name first, then the bare name.
    assertEquals(listOf("org/repo", "repo"), GitRemote("origin", "https://example.com/org/repo.git").getPossibleEmbArkRepositoryNames().map { it.name })
    // A repository named intellij also gets the name ultimate, from a known alias, after the two
    // derived names.
    assertEquals(listOf("org/intellij", "intellij", "ultimate"), GitRemote("origin", "https://example.com/org/intellij.git").getPossibleEmbArkRepositoryNames().map { it.name })
  }

  @Test
  fun `signed out, semantic search answers its authentication error even with a staging token, before any request`() = runBlocking {
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      host.load(AuthenticationPlugin())
      val error = assertIs<Result.Error<AiAuthenticationError>>(obtainGrazieCloudConfigurationForEmbArk()).error
      changeLocal(AiStagingSettings.aiApiStagingToken, "token")
      // Without a default configuration the staging settings are not taken.
      val thrown = assertFailsWith<IllegalStateException> { SearchInEmbeddingsTool.evaluate(SearchInEmbeddingsTool.Arguments("query", ""), null) }
      // The thrown message equals the error's toString, so the tool reports the same
      // authentication error even though a staging token is set.
      assertEquals(error.toString(), thrown.message)
    }
    finally {
      // Resets the staging token, a local setting that would otherwise outlive the test.
      changeLocal(AiStagingSettings.aiApiStagingToken, "")
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }
}
