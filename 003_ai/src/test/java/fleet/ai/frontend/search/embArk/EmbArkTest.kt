package fleet.ai.frontend.search.embArk

import ai.grazie.utils.annotations.ExperimentalAPI
import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.cloud.common.GrazieCloudUrl
import fleet.ai.cloud.common.GrazieToken
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.settings.AiStagingSettings
import fleet.common.settings.changeLocal
import fleet.git.frontend.GitRemote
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
    assertIs<Result.Error<*>>(obtainGrazieCloudConfigurationForEmbArk())
    changeLocal(AiStagingSettings.aiApiStagingToken, "token")
    try {
      // Without a default configuration the staging settings are not taken.
      assertIs<Result.Error<*>>(obtainGrazieCloudConfigurationForEmbArk())
    }
    finally {
      changeLocal(AiStagingSettings.aiApiStagingToken, "")
    }
    val configuration = GrazieCloudConfiguration(GrazieCloudUrl("http://localhost:9/"), GrazieToken("token"))
    assertTrue(findInEmbeddings("query", grazieCloudConfiguration = configuration).toList().isEmpty())
  }
}
