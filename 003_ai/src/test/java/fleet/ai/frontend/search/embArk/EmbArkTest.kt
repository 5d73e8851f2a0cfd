package fleet.ai.frontend.search.embArk

import ai.grazie.utils.annotations.ExperimentalAPI
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.cloud.common.GrazieCloudUrl
import fleet.ai.cloud.common.GrazieToken
import fleet.ai.cloud.common.ImmutableHeaders
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.settings.AiStagingSettings
import fleet.authentication.AuthenticationPlugin
import fleet.common.settings.changeLocal
import fleet.git.frontend.GitRemote
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

class EmbArkTest {
  @Test
  fun `a remote gives its owner and name, then its name, then the key of a known alias`() {
    assertEquals(listOf("org/repo", "repo"), GitRemote("origin", "https://example.com/org/repo.git").getPossibleEmbArkRepositoryNames().map { it.name })
    assertEquals(listOf("org/intellij", "intellij", "ultimate"), GitRemote("origin", "https://example.com/org/intellij.git").getPossibleEmbArkRepositoryNames().map { it.name })
  }

  @OptIn(ExperimentalAPI::class)
  @Test
  fun `signed out, semantic search has no configuration even with a staging token, and with no indexed repository it finds nothing`() = runBlocking {
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      host.load(AuthenticationPlugin())
      assertIs<Result.Error<*>>(obtainGrazieCloudConfigurationForEmbArk())
      changeLocal(AiStagingSettings.aiApiStagingToken, "token")
      // Without a default configuration the staging settings are not taken.
      assertIs<Result.Error<*>>(obtainGrazieCloudConfigurationForEmbArk())
      val configuration = GrazieCloudConfiguration(GrazieCloudUrl("http://localhost:9/"), GrazieToken("token"), ImmutableHeaders.Empty)
      assertTrue(findInEmbeddings("query", grazieCloudConfiguration = configuration).toList().isEmpty())
    }
    finally {
      changeLocal(AiStagingSettings.aiApiStagingToken, "")
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }
}
