/*
 * Loads AiCompletionPythonPlugin into a fresh PluginHost, takes the one AiCompletionProviderEntity
 * among its contributions, and checks that its provider accepts the Python language id and rejects
 * completion data whose language is Kotlin.
 */
package fleet.plugins.ai.completion.python

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.ai.completion.frontend.AiCompletionData
import fleet.ai.completion.frontend.AiCompletionProviderEntity
import fleet.api.workspace.document.LanguageId
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.OpenMap
import fleet.util.openmap.plus
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class AiCompletionJetPythonProviderTest {
  @Test
  fun `the plug-in's Jet Python provider takes Python, and a request in another language is not applicable`() = runBlocking {
    // The entity ids that exist before the test are recorded so that cleanup deletes only what the
    // test created.
    val before = DB.current.describeAll().keys
    val host = PluginHost()
    try {
      // single() fails the test if the plugin contributes no provider entity or more than one.
      val provider = host.load(AiCompletionPythonPlugin()).contributionScope.contributions
        .mapNotNull { (it.value as? AiCompletionProviderEntity)?.provider }.single()
      assertTrue(provider.applicableForLanguage(LanguageId("Python")))
      val kotlinData = BoundedOpenMap.empty<AiCompletionData, Any>() + OpenMap<AiCompletionData> { set(AiCompletionData.LanguageId, "Kotlin") }
      assertFalse(provider.applicable(kotlinData))
    }
    finally {
      host.stop()
      // Deletes, in one change, every entity that appeared since the snapshot, and skips ids whose
      // entity is already gone.
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }
}
